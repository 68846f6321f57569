package com.zm.common.utils

import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

object ClassUtils {

    /**
     * The view model class that the owner's class, or one of its superclasses, passes as a type
     * argument to its generic superclass; null when there is none.
     */
    @Suppress("UNCHECKED_CAST")
    fun <VM> getViewModel(owner: Any): Class<VM>? {
        var type: Class<*>? = owner.javaClass
        while (type != null) {
            val superType = type.genericSuperclass
            if (superType is ParameterizedType) {
                superType.actualTypeArguments.forEach {
                    if (it is Class<*> && ViewModel::class.java.isAssignableFrom(it)) return it as Class<VM>
                }
            }
            type = type.superclass
        }
        return null
    }
}
