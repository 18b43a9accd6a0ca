// Stand-in for Media3's AudioBecomingNoisyManager.AudioBecomingNoisyReceiver: on the noisy
// broadcast, tells the listener on the event handler while the manager is enabled.
package app.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import app.media4.TaskQueue
import app.platform.ProxyHolder
import app.session.SessionFactory

class SessionHandler(val manager: ProxyHolder, val eventHandler: TaskQueue, val listener: SessionFactory) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
            eventHandler.post { if (manager.flag) listener.onAudioBecomingNoisy() }
        }
    }
}
