/*
 * Backs a feedback list: the repository gets listLiveData when it is built, loadList only asks it
 * to fetch, and observers read results from the LiveData that getListLiveData returns.
 */
package com.ys.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ys.module.mine.model.FeedBackListEntity
import com.ys.module.mine.repository.FeedBackListRepository

class FeedBackListViewModel : ViewModel(){
    private val listLiveData = MutableLiveData<FeedBackListEntity>()
    private val repository:FeedBackListRepository

    init {
        repository = FeedBackListRepository(listLiveData)
    }

    fun getListLiveData():MutableLiveData<FeedBackListEntity>{
        return listLiveData
    }

    fun loadList(){
        repository.getList()
    }


}
