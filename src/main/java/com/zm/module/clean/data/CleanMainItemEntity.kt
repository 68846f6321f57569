package com.zm.module.clean.data

/** One task row of the clean screen: its picture, title, text and the button's label. */
data class CleanMainItemEntity(val imgId: Int, val title: String, val content: String, val btnStr: String)
