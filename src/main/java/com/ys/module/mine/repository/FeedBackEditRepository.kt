package com.ys.module.mine.repository

import androidx.lifecycle.MutableLiveData
import com.ys.module.mine.model.FeedBackEditEntity
import com.ys.module.mine.server.FeedBackServer
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The feedback calls run one after another, off the main thread. */
internal val feedBackExecutor: Executor = Executors.newSingleThreadExecutor()

/** Sends feedback and pictures to the server and posts its answers to [liveData]. */
class FeedBackEditRepository(private val liveData: MutableLiveData<FeedBackEditEntity>) {

    fun sendFeedBack(content: String, way: String, imgUrl: String) {
        post { FeedBackServer.submit(content, way, imgUrl) }
    }

    fun uploadPic(path: String) {
        post { FeedBackServer.upload(path) }
    }

    private fun post(call: () -> FeedBackServer.Answer) {
        feedBackExecutor.execute {
            val answer = call()
            liveData.postValue(FeedBackEditEntity(answer.code, answer.msg, answer.data))
        }
    }
}
