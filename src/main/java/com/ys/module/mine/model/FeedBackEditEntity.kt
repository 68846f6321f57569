package com.ys.module.mine.model

/**
 * The server's answer to a feedback or a picture upload: code 0 is success, else msg says what
 * failed; data is the new feedback's id or the uploaded picture's address.
 */
data class FeedBackEditEntity(val code: Int, val msg: String, val data: String)
