package app.bridge

import android.media.SoundPool
import com.lorlelio.app.MainActivity

/**
 * Marks loaded sounds and plays the volumes queued for them; a failed load drops the
 * sound's queue and cache entries. Callbacks from any pool but the activity's current
 * `soundPool` are ignored.
 */
class SoundLoadListener(val activity: MainActivity) : SoundPool.OnLoadCompleteListener {

    override fun onLoadComplete(sp: SoundPool?, sampleId: Int, status: Int) {
        // Sample ids belong to one pool, so an id from another pool must not be marked loaded.
        if (activity.soundPool != sp) return
        val pending = activity.pendingPlays
        // A non-zero status means the load failed. Dropping the soundIds entry lets the next play
        // reload.
        if (status != 0) {
            pending.remove(sampleId)
            val it = activity.soundIds.iterator()
            while (it.hasNext()) {
                if (it.next().value == sampleId) it.remove()
            }
            return
        }
        activity.loadedSounds.add(sampleId)
        // Queued volumes play in request order.
        val plays = pending.remove(sampleId) ?: return
        for (volume in plays) {
            sp?.play(sampleId, volume, volume, 1, 0, 1f)
        }
    }

}
