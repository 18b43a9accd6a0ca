// Stand-in for Media3's AudioManagerCompat: the AudioManager of the application context.
package app.playback

import android.content.Context
import android.media.AudioManager

object AudioUtils {
    @JvmStatic
    fun getAudioManager(context: Context): AudioManager =
        context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
