/*
 * Supports audio extraction with the context its transcoder needs and two stateless helpers. One
 * decides whether an output file is removed; the other finds the first track whose MIME starts
 * with audio/.
 */
package app.extraction

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import app.audio3.AudioExtractConfig
import java.io.File

/** The audio extraction's helper: the context its transcoder is built with. */
internal class AudioProbe(@JvmField val context: Context?) {
    companion object {
        /** Removes [file], an extraction's output, unless [config] asked for that output path itself. */
        @JvmStatic
        fun cleanup(config: AudioExtractConfig, file: File) {
            // A caller-given output path is kept, and only a file at a path the extraction chose
            // itself is deleted.
            if (config.outputPath == null) file.delete()
        }

        /** The index of the first audio track of [extractor], or -1 when it has none. */
        @JvmStatic
        fun findAudioTrack(extractor: MediaExtractor): Int = (0 until extractor.trackCount).firstOrNull {
            // A track without a MIME type never matches; e.g. tracks video/avc then
            // audio/mp4a-latm give 1.
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        } ?: -1
    }
}
