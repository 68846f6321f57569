package com.ys.module.mine.repository

import androidx.lifecycle.MutableLiveData
import com.ys.module.mine.model.FeedBackListEntity
import com.ys.module.mine.server.FeedBackServer

/** Reads the feedback sent so far from the server and posts it to [liveData]. */
class FeedBackListRepository(private val liveData: MutableLiveData<FeedBackListEntity>) {

    fun getList() {
        feedBackExecutor.execute {
            val list = FeedBackServer.list().map { FeedBackListEntity.Item(it.content, it.way, it.imgUrl) }
            liveData.postValue(FeedBackListEntity(list))
        }
    }
}
