/*
 * Base fragment that gives subclasses a router over its activity, a toast from a string resource,
 * and a one-time first-visible hook fired by whichever of onResume or onHiddenChanged first finds
 * the fragment both resumed and shown.
 */
package com.zm.common

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.ToastUtils

open class BaseFragment : Fragment() {

    private var firstVisible = true

    /** Opens routes over this fragment's activity. */
    val router: KueRouter
        get() = KueRouter(activity)

    fun toast(@StringRes resId: Int) {
        ToastUtils.toast(getString(resId))
    }

    /** Called once, the first time the fragment is shown. */
    open fun onFragmentFirstVisible() {}

    override fun onResume() {
        super.onResume()
        if (!isHidden) dispatchFirstVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) dispatchFirstVisible()
    }

    /**
     * The flag makes the hook run once per fragment instance, even when both callbacks see it
     * visible.
     */
    private fun dispatchFirstVisible() {
        if (firstVisible) {
            firstVisible = false
            onFragmentFirstVisible()
        }
    }
}
