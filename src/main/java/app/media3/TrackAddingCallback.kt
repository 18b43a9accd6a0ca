package app.media3

import android.media.MediaFormat
import android.media.MediaMuxer
import kotlin.jvm.internal.Ref

/**
 * Adds the first MediaFormat it receives as a muxer track, starts the muxer, stores the index in
 * trackIndex and raises started. A negative trackIndex means no track yet; once it is set, later
 * formats are ignored, since MediaMuxer accepts tracks only before start. All three modes run the
 * same code.
 */
class TrackAddingCallback(
    val trackIndex: Ref.IntRef,
    val muxer: MediaMuxer,
    val started: Ref.BooleanRef,
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        val format = o as MediaFormat
        when (mode) {
            0 -> {
                if (trackIndex.element < 0) {
                    trackIndex.element = muxer.addTrack(format)
                    muxer.start()
                    started.element = true
                }
            }
            1 -> {
                if (trackIndex.element < 0) {
                    trackIndex.element = muxer.addTrack(format)
                    muxer.start()
                    started.element = true
                }
            }
            else -> {
                if (trackIndex.element < 0) {
                    trackIndex.element = muxer.addTrack(format)
                    muxer.start()
                    started.element = true
                }
            }
        }
    }
}
