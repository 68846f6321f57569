/*
 * Supplies a BaseFastVbDialogFragment with its binding, view setup and theme. Returning -1 from
 * bindTheme makes the fragment use DialogFragment's default theme.
 */
package com.zm.common.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.zm.module_common.R

interface DialogCallback<VB: ViewBinding> {

    fun initView(dialog: BaseFastVbDialogFragment<VB>)

    val bindingInflater: (LayoutInflater, ViewGroup?) -> VB

    fun bindTheme(): Int {
        return R.style.DialogCommon
    }

}
