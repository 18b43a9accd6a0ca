// Stand-in for the AudioBecomingNoisyManager.setEnabled lambdas (Media3): 0 registers the noisy
// receiver, 1 unregisters it.
package app.playback

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import app.platform.ProxyHolder

class ActiveRunnable(val manager: ProxyHolder, val kind: Int) : Runnable {
    override fun run() {
        val context = manager.target as Context
        val receiver = manager.extra as SessionHandler
        if (kind == 0) {
            context.registerReceiver(receiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        } else {
            context.unregisterReceiver(receiver)
        }
    }
}
