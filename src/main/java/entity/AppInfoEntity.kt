package entity

import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable

/** One installed app of the soft manager: its icon, package, size in bytes and whether it is ticked. */
data class AppInfoEntity(
    val drawable: Drawable?,
    val packageInfo: PackageInfo,
    val size: Long,
    var isChecked: Boolean = false
)
