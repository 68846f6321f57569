/*
 * Path-based fragment navigation: push looks up the path's RouteMeta by loading the group class
 * named after the path's first segment, builds the destination fragment with the params as its
 * arguments, hides the shown fragments in the content view and adds the new one on the back stack
 * under the path. back pops the last such entry.
 */
package com.zm.common.router

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.zm.common.utils.LogUtils

/**
 * Opens a route's fragment over the activity's content and pops it again. A path's routes are
 * read from the group class that ARouter's convention names for the path's first segment.
 */
class KueRouter(private val activity: FragmentActivity?) {

    companion object {
        /** When push was last called, in milliseconds. */
        @JvmStatic
        var mLastClickTime = 0L

        private const val GROUP_CLASS = "com.alibaba.android.arouter.routes.ARouter\$\$Group\$\$"

        /**
         * A fresh atlas is filled on every call. For "/module_clean/wifi", split gives "",
         * "module_clean" and "wifi", so index 1 names ARouter$$Group$$module_clean, whose loadInto
         * holds that path's entry.
         */
        private fun find(path: String): RouteMeta? {
            val atlas = HashMap<String, RouteMeta>()
            try {
                val group = Class.forName(GROUP_CLASS + path.split("/")[1])
                (group.getDeclaredConstructor().newInstance() as IRouteGroup).loadInto(atlas)
            } catch (e: ReflectiveOperationException) {
                // A missing class or constructor leaves the atlas empty, so find returns null.
                LogUtils.debug("KueRouter", "no route group for $path")
            }
            return atlas[path]
        }
    }

    fun push(path: String, params: Map<String, Any?> = emptyMap()) {
        // Stamped before any lookup, so a push that finds no route still updates it.
        mLastClickTime = System.currentTimeMillis()
        val meta = find(path)
        // With no activity there is nothing to show the fragment in, and the push ends without a
        // log.
        val manager = activity?.supportFragmentManager ?: return
        if (meta == null || meta.type != RouteType.FRAGMENT) {
            LogUtils.debug("KueRouter", "no route for $path")
            return
        }
        // The destination class needs a public no-argument constructor.
        val fragment = meta.destination.getDeclaredConstructor().newInstance() as Fragment
        fragment.arguments = Bundle().apply {
            // Int, Long and Boolean keep their types; anything else becomes its string, and a null
            // value is stored as a null string.
            params.forEach { (key, value) ->
                when (value) {
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Boolean -> putBoolean(key, value)
                    else -> putString(key, value?.toString())
                }
            }
        }
        val transaction = manager.beginTransaction()
        // Hiding rather than removing keeps the covered fragments' state; popping the back stack
        // undoes both the add and these hides.
        manager.fragments.filter { it.id == android.R.id.content && !it.isHidden }
            .forEach { transaction.hide(it) }
        transaction.add(android.R.id.content, fragment, path).addToBackStack(path).commit()
    }

    fun back() {
        activity?.supportFragmentManager?.popBackStack()
    }
}
