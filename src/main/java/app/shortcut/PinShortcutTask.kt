/*
 * Fetches an optional icon, builds the shortcut through the activity and hands it to the
 * activity's pin request, which reports the outcome to completion.
 */
package app.shortcut

import android.graphics.BitmapFactory
import androidx.core.graphics.drawable.IconCompat
import com.lorlelio.app.MainActivity
import events.ErrorCallback
import java.net.URL

/**
 * Builds the pinned shortcut [id] that opens [pin]'s action (with its target) under [title], its
 * icon read from [imageUrl] when one is given and readable, and asks the launcher to pin it;
 * [completion] is told the outcome. [request] is the call's map as Dart sent it.
 */
class PinShortcutTask(
    private val activity: MainActivity, private val id: String, private val pin: Pair<String, String?>,
    private val title: String, private val imageUrl: String?, private val request: Map<*, *>,
    private val completion: ErrorCallback,
) : Runnable {
    override fun run() {
        // A null or empty URL skips the fetch. Any failure, including a bitmap that fails to
        // decode, leaves the shortcut without an icon. The URL is read on the thread that runs
        // this task.
        val icon = if (imageUrl.isNullOrEmpty()) null else runCatching {
            IconCompat.createWithBitmap(URL(imageUrl).openStream().use { BitmapFactory.decodeStream(it) }!!)
        }.getOrNull()
        activity.pinShortcut(activity.shortcut(id, pin.first, pin.second, title, icon), completion)
    }
}
