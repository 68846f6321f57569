// Stands in for the app's feedback server, which can't be had here: a small server that keeps
// the submitted feedback and the uploaded pictures in memory. Like a network call, it is called
// off the main thread.
package com.ys.module.mine.server

import android.os.Looper
import android.os.NetworkOnMainThreadException
import java.io.File

object FeedBackServer {

    /** An answer: code 0 is success, else msg says what failed; data is what the call made. */
    class Answer(val code: Int, val msg: String, val data: String)

    /** One kept feedback. */
    class FeedBack(val id: Int, val content: String, val way: String, val imgUrl: String)

    private val feedBacks = ArrayList<FeedBack>()
    private val pictures = LinkedHashMap<String, ByteArray>()

    /** Keeps a feedback; [imgUrl] is empty or the address of an uploaded picture. Data: its id. */
    @Synchronized
    fun submit(content: String, way: String, imgUrl: String): Answer {
        offMainThread()
        if (content.isBlank()) return Answer(1, "content is empty", "")
        if (imgUrl.isNotEmpty() && imgUrl !in pictures) return Answer(2, "no picture at $imgUrl", "")
        val feedBack = FeedBack(feedBacks.size + 1, content, way, imgUrl)
        feedBacks += feedBack
        return Answer(0, "feedback ${feedBack.id} received", feedBack.id.toString())
    }

    /** Keeps the picture read from [path]. Data: the picture's address. */
    @Synchronized
    fun upload(path: String): Answer {
        offMainThread()
        val file = File(path)
        if (!file.isFile) return Answer(3, "no file at $path", "")
        val url = "pic/${pictures.size + 1}/${file.name}"
        pictures[url] = file.readBytes()
        return Answer(0, "${pictures[url]!!.size} bytes received", url)
    }

    /** Every feedback kept so far, oldest first. */
    @Synchronized
    fun list(): List<FeedBack> {
        offMainThread()
        return ArrayList(feedBacks)
    }

    private fun offMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) throw NetworkOnMainThreadException()
    }
}
