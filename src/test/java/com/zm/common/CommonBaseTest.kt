/*
 * Robolectric tests for the common base classes: the item view holder's listeners, the
 * view-binding activity and fragment bases, and the two dialog fragment bases. TestBinding builds
 * its views in code. The test activity and fragment record each setup hook as the base calls it,
 * so a test can compare the order with steps. The dialog test covers a second show, a recreate and
 * a finished activity.
 */
package com.zm.common

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.zm.common.adapter.ItemViewHolder
import com.zm.common.adapter.OnItemClickListener
import com.zm.common.adapter.OnItemLongClickListener
import com.zm.common.base.BaseFastVbDialogFragment
import com.zm.common.base.BaseVbDialogFragment
import com.zm.common.base.BaseViewModel
import com.zm.common.base.BaseVmVbActivity
import com.zm.common.base.BaseVmVbFragment
import com.zm.common.base.DialogCallback
import com.zm.module_common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Built in code: the root is the frame, and edit sits at 300 by 80 px in its top-left corner so
 * that a touch can aim inside or outside it.
 */
class TestBinding(context: Context) : ViewBinding {
    val edit = EditText(context)
    private val frame = FrameLayout(context).apply { addView(edit, 300, 80) }
    override fun getRoot(): View = frame
}

class TestViewModel : BaseViewModel()

class TestActivity : BaseVmVbActivity<TestViewModel, TestBinding>() {
    val steps = ArrayList<String>()
    override fun getViewBinding() = TestBinding(this)
    /**
     * Records whether the view model already exists by the time initView runs.
     */
    override fun initView() { steps += "initView:${mViewModel != null}" }
    override fun createObserver() { steps += "createObserver" }
    override fun getData() { steps += "getData" }
    override fun initClicks() { steps += "initClicks" }
}

class TestFragment : BaseVmVbFragment<TestViewModel, TestBinding>() {
    val steps = ArrayList<String>()
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) = TestBinding(inflater.context)
    override fun initView() { steps += "initView:${mViewModel != null}" }
    override fun createObserver() { steps += "createObserver" }
    override fun getData() { steps += "getData" }
    override fun initClicks() { steps += "initClicks" }
}

class TestDialog(activity: AppCompatActivity?) : BaseVbDialogFragment<TestBinding>(activity) {
    override val bindingInflater: (LayoutInflater, ViewGroup?) -> TestBinding = { i, _ -> TestBinding(i.context) }
    override fun initView() {}
}

@RunWith(RobolectricTestRunner::class)
class CommonBaseTest {

    /**
     * The order in which the bases must call the hooks, with the view model created first.
     */
    private val steps = listOf("initView:true", "createObserver", "getData", "initClicks")

    @Test
    fun itemViewHolderPassesBoundItemToListeners() {
        val view = View(RuntimeEnvironment.getApplication())
        FrameLayout(view.context).addView(view)
        val holder = object : ItemViewHolder<String>(view) {}
        holder.bind("row")
        val seen = ArrayList<Any?>()
        holder.setOnItemClickListener(object : OnItemClickListener<String> {
            override fun onItemClick(item: String?, view: View, position: Int) { seen.addAll(listOf(item, view, position)) }
        })
        holder.setOnItemLongClickListener(object : OnItemLongClickListener<String> {
            override fun onItemLoneClick(item: String?, view: View, position: Int): Boolean { seen += item; return false }
        })
        // The click passes the bound item, the view and position -1; the long click returns what
        // the listener returns, which is false.
        view.performClick()
        assertFalse(view.performLongClick())
        assertEquals(listOf("row", view, -1, "row"), seen)
        // Once the listener is cleared, the long click reports true.
        holder.setOnItemLongClickListener(null)
        assertTrue(view.performLongClick())
    }

    @Test
    fun activityRunsItsStepsOnceAndHidesKeyboardOutsideEditText() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        // The binding root goes straight into the content frame.
        assertSame(activity.mViewBinding.root.parent, activity.findViewById(android.R.id.content))
        assertEquals(steps, activity.steps)
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        shadowOf(activity).setCurrentFocus(activity.mViewBinding.edit)
        imm.showSoftInput(activity.mViewBinding.edit, 0)
        val at = IntArray(2).also { activity.mViewBinding.edit.getLocationInWindow(it) }
        // A touch at 150, 40 from the edit's window position falls inside its 300 by 80 box and
        // keeps the keyboard; a touch at 500, 500 is outside and hides it.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 150f, at[1] + 40f, 0))
        assertTrue(shadowOf(imm).isSoftInputVisible)
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 500f, 0))
        assertFalse(shadowOf(imm).isSoftInputVisible)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun launcherStartIntoBusyTaskFinishes() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // A launcher intent in a task where this activity isn't the root makes create finish it
        // before any setup hook runs.
        val controller = Robolectric.buildActivity(TestActivity::class.java, intent)
        shadowOf(controller.get()).setIsTaskRoot(false)
        val activity = controller.create().get()
        assertTrue(activity.isFinishing)
        assertTrue(activity.steps.isEmpty())
    }

    @Test
    fun fragmentBindsViewAndRunsStepsInOrder() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = TestFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The fragment's view is the binding root itself, with no wrapper around it.
        assertSame(fragment.mViewBinding.root, fragment.view)
        assertEquals(steps, fragment.steps)
    }

    @Test
    fun dialogsShowWithCommonThemeOnLiveActivityOnly() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        val dialog = TestDialog(activity)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals(R.style.DialogCommon, dialog.theme)
        assertTrue(dialog.isCancelable)
        // A second show on the same activity adds no second TestDialog.
        TestDialog(activity).show()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is TestDialog })

        // init hands over the activity and a callback that builds the binding, in place of a
        // subclass.
        val fast = BaseFastVbDialogFragment<TestBinding>().init(activity, object : DialogCallback<TestBinding> {
            override fun initView(dialog: BaseFastVbDialogFragment<TestBinding>) {}
            override val bindingInflater: (LayoutInflater, ViewGroup?) -> TestBinding = { i, _ -> TestBinding(i.context) }
        })
        fast.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(fast.mViewBinding.root.parent)
        assertEquals(R.style.DialogCommon, fast.theme)
        // Both bases use DialogCommon, but unlike TestDialog this dialog can't be cancelled.
        assertFalse(shadowOf(fast.dialog).isCancelable)
        // Only the TestDialogs are dismissed, which leaves the fast dialog for the recreate.
        activity.supportFragmentManager.fragments.filterIsInstance<TestDialog>().forEach { it.dismiss() }
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate() // the restored copy never had init: it closes
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing survives the recreate, including the fast dialog.
        assertTrue(controller.get().supportFragmentManager.fragments.isEmpty())

        activity.finish()
        // show() after finish() must not create a dialog.
        val late = TestDialog(activity)
        late.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(late.dialog)
    }
}
