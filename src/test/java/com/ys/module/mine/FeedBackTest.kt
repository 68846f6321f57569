/*
 * Robolectric tests for the feedback edit and list view models, whose answers arrive
 * asynchronously on LiveData. record() observes forever and collects every value. await() sleeps
 * and idles the main looper until enough values have arrived or time runs out, so the assertions
 * only read results that were delivered.
 */
package com.ys.module.mine

import android.os.Looper
import androidx.lifecycle.LiveData
import com.lzy.imagepicker.bean.ImageItem
import com.ys.module.mine.model.FeedBackListEntity
import com.ys.module.mine.viewmodel.FeedBackEditViewModel
import com.ys.module.mine.viewmodel.FeedBackListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedBackTest {

    /** Every value [data] gets from now on. */
    private fun <T> record(data: LiveData<T>) = ArrayList<T>().also { seen -> data.observeForever { seen += it } }

    /** Runs the main looper until [seen] holds [count] values, or for [ms] at most. */
    private fun <T> await(seen: List<T>, count: Int, ms: Long = 5000): List<T> {
        // 5000 ms becomes 5e9 ns on the nanoTime scale.
        val end = System.nanoTime() + ms * 1_000_000
        while (seen.size < count && System.nanoTime() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // May return fewer than count values on timeout, in which case single() or last() then
        // fails.
        return seen
    }

    private fun picture(bytes: Int) = ImageItem().apply {
        // A zero-filled file of the given size, so that the path names a real file.
        path = File(RuntimeEnvironment.getApplication().cacheDir, "shot.png").apply { writeBytes(ByteArray(bytes)) }.path
    }

    @Test
    fun submitFeedBackPostsTheServerAnswer() {
        val vm = FeedBackEditViewModel()
        val answers = record(vm.getPublicEntityLiveData())
        vm.submitFeedBack("steps are not counted", "qq 12345", "")
        val answer = await(answers, 1).single()
        assertEquals(0, answer.code)
        assertTrue(answer.data.isNotEmpty())
    }

    @Test
    fun uploadImageUploadsAPictureWithAPathOnly() {
        val vm = FeedBackEditViewModel()
        val answers = record(vm.getPublicEntityLiveData())
        vm.uploadImage(ImageItem())
        vm.uploadImage(ImageItem().apply { path = "" })
        // An item with no path or an empty path uploads nothing, so no answer comes within 300 ms.
        assertTrue(await(answers, 1, 300).isEmpty())
        vm.uploadImage(picture(64))
        val answer = await(answers, 1).single()
        assertEquals(0, answer.code)
        assertTrue(answer.data.endsWith("shot.png"))
    }

    @Test
    fun loadListGivesTheFeedbackSubmittedSoFar() {
        val edit = FeedBackEditViewModel()
        val list = FeedBackListViewModel()
        val answers = record(edit.getPublicEntityLiveData())
        val lists = record(list.getListLiveData())
        list.loadList()
        val before = await(lists, 1).last().list
        edit.uploadImage(picture(16))
        val url = await(answers, 1).last().data
        edit.submitFeedBack("crash on start", "mail a@b.c", url)
        // The counts are cumulative: each one covers every answer so far.
        await(answers, 2)
        edit.submitFeedBack("more voices", "", "")
        await(answers, 3)
        list.loadList()
        val after = await(lists, 2).last().list
        // The later list must be the earlier one plus both items in submission order, the first
        // one carrying the uploaded url.
        assertEquals(before + listOf(FeedBackListEntity.Item("crash on start", "mail a@b.c", url),
            FeedBackListEntity.Item("more voices", "", "")), after)
    }
}
