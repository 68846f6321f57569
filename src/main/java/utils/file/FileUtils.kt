package utils.file

import java.util.Locale

object FileUtils {

    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    /** A readable size: bytes under 1 KB, else one decimal in the largest unit that fits, e.g. "1.5MB". */
    @JvmStatic
    fun formatFileSize(size: Long): String {
        if (size < 1024) return "${size}B"
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f%s", value, UNITS[unit])
    }
}
