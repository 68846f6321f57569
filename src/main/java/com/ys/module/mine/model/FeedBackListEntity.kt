package com.ys.module.mine.model

/** The feedback sent so far, oldest first. */
data class FeedBackListEntity(val list: List<Item>) {

    /** One feedback: its text, the contact way and the picture's address (empty if none). */
    data class Item(val content: String, val way: String, val imgUrl: String)
}
