/*
 * Fragment base that inflates its view binding in onCreateView. In onViewCreated it runs
 * initStatusbar, view model creation, initView, createObserver, getData and initClicks, in that
 * order.
 */
package com.zm.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.zm.common.BaseFragment
import com.zm.common.utils.ClassUtils

abstract class BaseVmVbFragment<VM : BaseViewModel, VB : ViewBinding> : BaseFragment() {

    lateinit var mViewBinding: VB

    /**
     * Stays null until onViewCreated, and also when ClassUtils.getViewModel finds no class. The
     * model is scoped to this fragment, not to its view lifecycle.
     */
    var mViewModel: VM? = null

    private fun createViewModel(): VM? {
        val viewModelClass = ClassUtils.getViewModel<VM>(this)
        return viewModelClass?.let { ViewModelProvider(this).get(it) }
    }

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initView()

    open fun initClicks() {

    }

    open fun initStatusbar() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mViewBinding is replaced each time the view is created.
        mViewBinding = getViewBinding(inflater, container)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStatusbar()
        mViewModel = createViewModel()
        initView()
        createObserver()
        getData()
        initClicks()
    }

    open fun getData() {

    }

    open fun createObserver() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
