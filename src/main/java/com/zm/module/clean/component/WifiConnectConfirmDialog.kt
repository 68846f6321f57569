/*
 * Asks the user to allow a Wi-Fi connection. Only the allow button runs connectWifi, after closing
 * the dialog; close, refuse, or the countdown reaching zero closes it without connecting.
 */
package com.zm.module.clean.component

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageButton

import com.zm.module.clean.R

class WifiConnectConfirmDialog constructor(
    context: Context,
    private val connectWifi: (() -> Unit)? = null
) :
    AlertDialog(context) {


    private val handler:Handler = Handler()
    /**
     * Seconds left, starting at 8, so the refuse button counts 8 down to 1 and the dialog closes
     * about eight seconds after onCreate.
     */
    private var countDown:Int = 8
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wifi_connect_confirm)
        setCancelable(false)

        findViewById<ImageButton>(R.id.close_btn).setOnClickListener {
            dismiss()
        }

        findViewById<Button>(R.id.refuse_btn).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.allow_btn).setOnClickListener { 
            dismiss()
            // This runs after dismiss, so the callback starts with the dialog already closed and
            // its pending countdown step removed.
            connectWifi?.invoke()
        }
        countDown()
    }

    override fun dismiss() {
        // A closed dialog drops its pending countdown step, so nothing holds it afterwards.
        handler.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    private fun countDown(){
        if (countDown == 0){
            dismiss()
        }else{
            findViewById<Button>(R.id.refuse_btn).text = "拒绝一次 (${countDown})"
            // Each step posts the next one on the same handler, which dismiss clears. A step that
            // finds countDown at 0 closes the dialog instead of posting again.
            handler.postDelayed({
                countDown--
                countDown()
            },1000)
        }
    }
}
