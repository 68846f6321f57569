package com.zm.module.clean.data

/** One ringtone row. */
data class RingEntity(val title: String)
