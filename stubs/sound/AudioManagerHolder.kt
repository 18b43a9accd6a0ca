// Stand-in for an unidentified audio plugin's holder of the system AudioManager.
package sound

import android.media.AudioManager

object AudioManagerHolder {
    @JvmStatic
    var audioManager: AudioManager? = null
}
