/*
 * Non-cancelable dialog fragment set up through a DialogCallback instead of a subclass. init
 * stores the activity and the callback. The callback supplies the theme, the binding and the view
 * setup. show then attaches the fragment to the activity's fragment manager. init must come before
 * show, because getTheme, onCreateView and onViewCreated all read the callback.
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

open class BaseFastVbDialogFragment<VB : ViewBinding> : DialogFragment() {

    /**
     * init must run before the fragment reaches getTheme or onCreateView, or this lateinit throws.
     * An instance that the system restores never had init: it closes in onCreate, with no view.
     */
    private lateinit var mDialogCallback: DialogCallback<VB>
    private var mActivity: FragmentActivity? = null
    lateinit var mViewBinding: VB

    override fun getTheme(): Int {
        var theme = mDialogCallback.bindTheme()
        // A bindTheme result of -1 falls back to DialogFragment's default theme.
        return if (theme != -1) theme else super.getTheme()
    }

    /**
     * Returns this so construction, init and show can be chained.
     */
    fun init(activity: FragmentActivity?, dialogCallback: DialogCallback<VB>): BaseFastVbDialogFragment<VB> {
        mActivity = activity
        mDialogCallback = dialogCallback
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::mDialogCallback.isInitialized) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null leaves the fragment without a view, so onViewCreated, which reads the
        // callback, is not reached.
        if (!::mDialogCallback.isInitialized) return null
        mViewBinding = mDialogCallback.bindingInflater(inflater, container)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        mDialogCallback.initView(this)
    }

    fun show() {
        // The tag is the class simple name, so a second show of the same class removes the earlier
        // fragment first.
        show(javaClass.simpleName)
    }

    private fun show(tag: String) {
        MainLooper.getInstance().runOnUiThread {
            // Nothing is shown unless ContextUtils.isActivityAlive accepts the stored activity.
            if (ContextUtils.isActivityAlive(mActivity)) {
                if (mActivity != null) {
                    //开启一个事务 删除之前的重复tag 的dialog
                    val manager = mActivity!!.supportFragmentManager
                    if (manager != null) {
                        val preDialog = manager.findFragmentByTag(tag)
                        preDialog?.let {
                            manager.beginTransaction().remove(preDialog).commit()
                        }
                        super.show(manager, tag)
                    }

                }
            }
        }
    }

}
