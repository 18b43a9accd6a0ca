// Stand-in for share_plus's Share: opens the system share sheet for the text (and subject), for a
// result when an activity is there, with a callback that records the chosen app.
package dev.fluttercommunity.plus.share

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

class Share(private val context: Context, private val activity: Activity?) {
    fun share(arguments: Map<*, *>) {
        val shareIntent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, arguments["text"] as String?)
        (arguments["subject"] as String?)?.let { shareIntent.putExtra(Intent.EXTRA_SUBJECT, it) }
        val chosen = PendingIntent.getBroadcast(
            context, 0, Intent(context, SharePlusPendingIntent::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
        )
        val chooser = Intent.createChooser(shareIntent, null, chosen.intentSender)
        if (activity != null) {
            activity.startActivityForResult(chooser, ShareSuccessManager.ACTIVITY_CODE)
        } else {
            context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
