/*
 * Static pass-throughs that each make exactly one platform call: building picture-in-picture
 * params, creating a RemoteAction or registering a receiver. A caller gets a builder from
 * newParamsBuilder, sets its source rect and actions on that same builder, and then builds it.
 * prepareActions does nothing here and may be called before the actions are set.
 */
package compat

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.graphics.Rect
import android.graphics.drawable.Icon

/** Picture-in-picture calls of API 26 and later, and the API 33 receiver registration. */
object PipCompat {
    @JvmStatic
    fun newParamsBuilder() = PictureInPictureParams.Builder()

    @JvmStatic
    fun setSourceRect(builder: PictureInPictureParams.Builder, rect: Rect) {
        // The rect marks the visible part of the activity that the system animates into the
        // picture-in-picture window.
        builder.setSourceRectHint(rect)
    }

    /** Nothing to prepare before the actions are set. */
    @JvmStatic
    fun prepareActions() {}

    @JvmStatic
    fun setActions(builder: PictureInPictureParams.Builder, actions: List<RemoteAction>) {
        builder.setActions(actions)
    }

    @JvmStatic
    fun newRemoteAction(icon: Icon, title: CharSequence, description: CharSequence, intent: PendingIntent) =
        RemoteAction(icon, title, description, intent)

    /** The receiver gets this app's broadcasts only. */
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }
}
