/*
 * Holds a mutable Int resId paired with a title, with data-class equality.
 */
package com.zm.sport_zy.bean

data class KingSongEntity(
    var resId: Int,
    var title: String
)
