/*
 * Turns a render's timeline, its video clips and its pre-rendered audio segments into one Media3
 * composition. The clips make up the first sequence, and each segment adds its own audio sequence
 * after it, in list order. Alongside the composition the result carries the segments' temporary
 * files, in the same order as the segments.
 */
package app.audio

import D2.C_2 as EditedMediaItemBuilder
import D2.D_2 as EditedMediaItem
import D2.E_2 as EditedMediaItemSequence
import D2.o_2 as Composition
import S4.d_2 as ClippingConfigurationBuilder
import android.content.Context
import android.net.Uri
import app.media3.BuildResult
import app.media3.CompositionResult
import app.media3.VolumeAudioProcessor
import app.picker.OutputSpec
import app.videoclip.Timeline
import app.videoclip.VideoClip
import j1.A_2 as LocalConfiguration
import j1.B_2 as RequestMetadata
import j1.D_2 as MediaItem
import j1.G_2 as MediaMetadata
import j1.x_2 as ClippingProperties
import j1.y_2 as LiveConfigurationBuilder
import j1.z_2 as LiveConfiguration
import l6.q0_2 as ImmutableList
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
        // An empty clip list gives null even when audio segments exist, so the segments' files are
        // not returned either.
        if (clips.isEmpty()) return null
        // removeAudio is the inverse of renderFlag, so a false flag strips the audio from every
        // clip alike.
        val items = clips.map { item(it as VideoClip, !timeline.renderFlag) }
        val audio = segments.map { it as BuildResult }
        // The clip sequence is always at index 0 and the segment sequences follow; both lists must
        // hold only VideoClips and BuildResults, or the casts throw.
        return CompositionResult(Composition(listOf(EditedMediaItemSequence(items)) + audio.map { it.sequence }, 0), audio.map { it.temporaryFile })
    }

    private fun item(clip: VideoClip, removeAudio: Boolean): EditedMediaItem {
        // Only the bounds that a clip sets are applied; a null start or end leaves the clipping
        // builder's default in place.
        val clipping = ClippingConfigurationBuilder()
        clip.startUs?.let { clipping.startPositionUs = it }
        clip.endUs?.let { clipping.endPositionUs = it }
        // The clip's input path is parsed as the item's URI.
        val source = LocalConfiguration(Uri.parse(clip.inputPath), null, null, emptyList<Any?>(), ImmutableList.e, null, -9223372036854775807L)
        val builder = EditedMediaItemBuilder(MediaItem("", ClippingProperties(clipping), source, LiveConfiguration(LiveConfigurationBuilder()), MediaMetadata.B, RequestMetadata.a))
        builder.removeAudio = removeAudio
        val processors = ArrayList<Any>()
        // A processor is added only for a value other than 1, speed before volume; e.g. speed 2.0
        // with volume 1.0 adds just the speed processor, and an untouched clip gets an empty list.
        clip.playbackSpeed?.takeIf { it != 1f }?.let { processors.add(AudioProcessor(false).apply { setSpeed(it) }) }
        clip.volume?.takeIf { it != 1f }?.let { processors.add(VolumeAudioProcessor(it)) }
        builder.effects = OutputSpec(processors, ImmutableList.e)
        return EditedMediaItem(builder)
    }
}
