// Stands in for the runtime-permission library's result (com.tbruyelle.rxpermissions2.Permission):
// one answer for the permissions asked.
package com.tbruyelle.rxpermissions2

/** [name] the permissions asked; [granted] all of them are granted. */
class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean
)
