// Stand-in for the Facebook SDK's InstallReferrerUtil.Callback of the app events (kind 22): keeps the
// referrer URL as the install referrer.
package app.common.util

import android.content.Context

class ReferrerCallback(val kind: Int) {
    fun onReceiveReferrerUrl(url: String?) {
        k4.v_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
            .edit().putString("install_referrer", url).apply()
    }
}
