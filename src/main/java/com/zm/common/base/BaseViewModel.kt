/*
 * Common ViewModel base; it adds nothing to ViewModel itself.
 */
package com.zm.common.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
