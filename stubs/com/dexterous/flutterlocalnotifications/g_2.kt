// Stand-in for flutter_local_notifications' PermissionRequestListener: n completes a permission
// request with its grant, g fails it because another request is in progress.
package com.dexterous.flutterlocalnotifications

interface g_2 {
    fun n(z: Boolean)

    fun g()
}
