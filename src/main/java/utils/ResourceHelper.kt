package utils

import android.content.Context

/**
 * Finds the app's resources by name at runtime; 0 when there is no such resource.
 */
object ResourceHelper {

    fun getLayoutId(context: Context?, name: String): Int = find(context, name, "layout")

    /** Same as [getLayoutId]: the layout's id, for inflating. */
    fun getLayout(context: Context?, name: String): Int = getLayoutId(context, name)

    fun getId(context: Context?, name: String): Int = find(context, name, "id")

    private fun find(context: Context?, name: String, type: String): Int =
        context!!.resources.getIdentifier(name, type, context.packageName)
}
