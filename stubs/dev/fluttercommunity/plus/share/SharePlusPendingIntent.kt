// Stand-in for share_plus's SharePlusPendingIntent: the receiver told which app the user chose.
package dev.fluttercommunity.plus.share

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

class SharePlusPendingIntent : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        result = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
            ?.flattenToString() ?: ""
    }

    companion object {
        @JvmField
        var result = ""
    }
}
