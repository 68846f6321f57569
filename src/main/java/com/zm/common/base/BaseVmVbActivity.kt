/*
 * Activity base that creates its view binding and view model lazily. onCreate runs a fixed
 * sequence: full-screen request, the no-arg onCreate hook, a task-root check, ARouter injection,
 * content view, status bar, initView, createObserver, getData and initClicks. Status bar styling
 * comes last. The activity also hides the soft keyboard when a touch goes down outside the focused
 * EditText.
 */
package com.zm.common.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.ImmersiveModeUtil
import com.zm.common.utils.ClassUtils

abstract class BaseVmVbActivity<VM : BaseViewModel, VB : ViewBinding> : AppCompatActivity(){

    private val mViewBindingDelegate = lazy { getViewBinding() }
    val mViewBinding: VB
        get() = mViewBindingDelegate.value

    /**
     * Null when ClassUtils.getViewModel finds no class for this activity. Otherwise the model
     * comes from a ViewModelProvider scoped to this activity on first access.
     */
    private val mViewModelDelegate: Lazy<VM?> = lazy { createViewModel() }
    val mViewModel: VM?
        get() = mViewModelDelegate.value

    private fun createViewModel(): VM? {
        val viewModelClass = ClassUtils.getViewModel<VM>(this)
        return viewModelClass?.let { ViewModelProvider(this).get(it) }
    }

    abstract fun getViewBinding(): VB

    abstract fun initView()

    open fun initClicks() {

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v?.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    open fun initContentView() {
        setContentView(mViewBinding.root)
    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
    open fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            // The bounds are exclusive. An EditText at (20,100) sized 200x50 spans x 20..220 and y
            // 100..150, so a touch at (250,120) returns true and hides the keyboard.
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    override fun onBackPressed() {
        // Back finishes this activity directly.
        finish()
    }

    open fun onCreate(){

    }

    open fun initStatusbar() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersiveModeUtil.requestFullScreen(this)
        super.onCreate(savedInstanceState)
        onCreate()
        // 保证唯一Task
        if (!isTaskRoot) {
            // If a launcher intent reaches an activity that is not the task root, the activity
            // finishes before any content is set, so a second launcher tap does not leave another
            // instance running.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }
        ARouter.getInstance().inject(this)
        initContentView()
        initStatusbar()
        initView()
        createObserver()
        getData()
        initClicks()
        ImmersiveModeUtil.quitFullScreen(this)
        ImmersiveModeUtil.setStatusBarTransparent(this)
        ImmersiveModeUtil.setStatusBarDarkMode(this, true)
    }

    open fun getData() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    open fun createObserver() {

    }

}
