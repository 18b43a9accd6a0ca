package app.audio

import D2.C_2
import D2.E_2
import D2.o_2
import android.content.Context
import android.net.Uri
import app.media3.BuildResult
import app.media3.CompositionResult
import app.media3.VolumeAudioProcessor
import app.picker.OutputSpec
import app.videoclip.Timeline
import app.videoclip.VideoClip
import l6.q0_2
import processing.AudioProcessor

/** Builds a render's Media3 composition. */
object CompositionFactory {
    /**
     * One sequence of [clips] (VideoClips, each within its trim, its audio at its speed and volume,
     * or left out when [timeline] drops audio), then the audio sequence of each of [segments]
     * (AudioPreRenderer's BuildResults, whose files are the result's audio items). Null when there
     * is no clip.
     */
    @JvmStatic
    fun create(context: Context, timeline: Timeline, clips: ArrayList<*>, segments: ArrayList<*>): CompositionResult? {
        if (clips.isEmpty()) return null
        val items = clips.map { item(it as VideoClip, !timeline.renderFlag) }
        val audio = segments.map { it as BuildResult }
        return CompositionResult(o_2(listOf(E_2(items)) + audio.map { it.sequence }, 0), audio.map { it.temporaryFile })
    }

    private fun item(clip: VideoClip, removeAudio: Boolean): D2.D_2 {
        val clipping = S4.d_2()
        clip.startUs?.let { clipping.startPositionUs = it }
        clip.endUs?.let { clipping.endPositionUs = it }
        val source = j1.A_2(Uri.parse(clip.inputPath), null, null, emptyList<Any?>(), q0_2.e, null, -9223372036854775807L)
        val builder = C_2(j1.D_2("", j1.x_2(clipping), source, j1.z_2(j1.y_2()), j1.G_2.B, j1.B_2.a))
        builder.removeAudio = removeAudio
        val processors = ArrayList<Any>()
        clip.playbackSpeed?.takeIf { it != 1f }?.let { processors.add(AudioProcessor(false).apply { setSpeed(it) }) }
        clip.volume?.takeIf { it != 1f }?.let { processors.add(VolumeAudioProcessor(it)) }
        builder.effects = OutputSpec(processors, q0_2.e)
        return D2.D_2(builder)
    }
}
