/*
 * Cancelable dialog fragment base whose subclasses supply the binding inflater and initView. show
 * attaches the dialog to the activity passed to the constructor. onCreateView inflates the
 * binding. onViewCreated then sets the cancel flags and runs initView and initClicks.
 */
package com.zm.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.zm.common.utils.ContextUtils
import com.zm.common.utils.MainLooper
import com.zm.module_common.R

abstract class BaseVbDialogFragment<VB : ViewBinding>(context: FragmentActivity?) :
    DialogFragment() {

    lateinit var mViewBinding: VB

    private var mActivity: FragmentActivity? = null

    init {
        mActivity = context
    }

    override fun getTheme(): Int {
        // Subclasses change the theme by overriding setTheme rather than getTheme; the default is
        // R.style.DialogCommon.
        return setTheme()
    }

    open fun setTheme(): Int {
        return R.style.DialogCommon
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewBinding = bindingInflater(inflater, container)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both a back press and a tap outside the dialog dismiss it.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        initView()
        initClicks()
    }

    fun show() {
        show(javaClass.simpleName)
    }

    private fun show(tag: String) {
        MainLooper.getInstance().runOnUiThread {
            if (ContextUtils.isActivityAlive(mActivity)) {
                if (mActivity != null) {
                    //开启一个事务 删除之前的重复tag 的dialog
                    val manager = mActivity!!.supportFragmentManager
                    if (manager != null) {
                        // An existing fragment under the same tag (the class simple name) is
                        // removed before the new one is shown.
                        var predialog = manager.findFragmentByTag(tag)
                        predialog?.let {
                            manager.beginTransaction().remove(predialog).commit()
                        }
                        super.show(manager, tag)
                    }

                }
            }
        }
    }

    /**
     * Called from onCreateView, which stores the result in mViewBinding, so mViewBinding can only
     * be used from onCreateView on.
     */
    abstract val bindingInflater: (LayoutInflater, ViewGroup?) -> VB

    abstract fun initView()

    open fun initClicks() {}

}
