/*
 * Backs a feedback edit screen: the repository is built with this model's entityLiveData, and
 * submitFeedBack and uploadImage only forward to it, so observers see whatever the repository
 * posts there.
 */
package com.ys.module.mine.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lzy.imagepicker.bean.ImageItem
import com.ys.module.mine.model.FeedBackEditEntity
import com.ys.module.mine.repository.FeedBackEditRepository

class FeedBackEditViewModel:ViewModel() {
    var entityLiveData  = MutableLiveData<FeedBackEditEntity>()
    private val repository:FeedBackEditRepository

    init {
        repository = FeedBackEditRepository(entityLiveData)
    }

    fun submitFeedBack(content:String,way:String, imgUrl:String){
        repository.sendFeedBack(content,way,imgUrl)
    }

    fun getPublicEntityLiveData():LiveData<FeedBackEditEntity>{
        return entityLiveData
    }

    fun uploadImage(item:ImageItem){
        // An item with a null or empty path is skipped, so no upload call is made for it.
        if (!TextUtils.isEmpty(item.path)){
            repository.uploadPic(item.path)
        }
    }


}
