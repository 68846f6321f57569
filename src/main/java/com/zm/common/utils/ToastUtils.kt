package com.zm.common.utils

import android.widget.Toast
import com.zm.common.BaseApplication

object ToastUtils {

    /** A short toast, shown from the main thread. */
    @JvmStatic
    fun toast(text: CharSequence) {
        MainLooper.getInstance().runOnUiThread {
            Toast.makeText(BaseApplication.app, text, Toast.LENGTH_SHORT).show()
        }
    }
}
