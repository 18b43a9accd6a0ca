package app.render

import android.content.Context
import java.io.File

/** The video editor's renderer. */
class AudioProbe(@JvmField val context: Context) {

    companion object {
        /** Deletes the audio files [items] that an export of [probe]'s made for its composition. */
        @JvmStatic
        fun finish(probe: AudioProbe, items: List<*>) {
            for (item in items) (item as File).delete()
        }
    }
}
