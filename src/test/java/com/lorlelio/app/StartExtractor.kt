/*
 * Backs MediaExtractor in tests with a static table of tracks keyed by path. addTrack fills the
 * table from a byte array, and StartMuxer fills it when a muxer stops. Selecting tracks merges
 * their samples into one time-ordered list and rewinds a cursor. The getters and readSampleData
 * read at that cursor, and advance and seekTo move it. Every extractor on every thread shares the
 * table.
 */
package com.lorlelio.app

import android.media.AudioFormat
import android.media.MediaExtractor
import android.media.MediaFormat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

/**
 * The start's MediaExtractor: serves the tracks of a file that `track` lines give, or that a
 * stopped MediaMuxer wrote, sample by sample with their times and flags; a path that neither
 * names and that is no file throws an IOException, as on a device.
 */
@Implements(MediaExtractor::class)
class StartExtractor {
    class Sample(val data: ByteArray, val timeUs: Long, val flags: Int)
    class Track(val format: MediaFormat, val samples: MutableList<Sample> = mutableListOf())

    /**
     * Empty until setDataSource, and stays empty for a real file that has no entry in the table.
     */
    private var tracks = listOf<Track>()
    /**
     * Sorted by index, and the sort below is stable, so when two samples share a time the lower
     * track's comes first; selecting a track twice changes nothing.
     */
    private val selected = sortedSetOf<Int>()
    private var samples = listOf<Sample>()
    /**
     * Cursor into samples. Past the last sample it equals samples.size, where current is null and
     * the getters return -1.
     */
    private var index = 0
    private val current get() = samples.getOrNull(index)

    @Implementation
    protected fun setDataSource(path: String) {
        tracks = files[path] ?: if (File(path).isFile) listOf() else throw IOException("Failed to instantiate extractor.")
    }

    @Implementation protected fun getTrackCount() = tracks.size
    /**
     * A new MediaFormat built from the stored one, so a caller's changes stay out of the table.
     */
    @Implementation protected fun getTrackFormat(track: Int) = MediaFormat(tracks[track].format)
    @Implementation protected fun selectTrack(track: Int) = select { selected += track }
    @Implementation protected fun unselectTrack(track: Int) = select { selected -= track }
    @Implementation protected fun getSampleTime() = current?.timeUs ?: -1
    @Implementation protected fun getSampleFlags() = current?.flags ?: -1

    /** The selected tracks' samples, in time order, from the first. */
    private fun select(change: () -> Unit) {
        change()
        samples = selected.flatMap { tracks[it].samples }.sortedBy { it.timeUs }
        // Any change of selection starts reading again from the earliest sample.
        index = 0
    }

    @Implementation
    protected fun readSampleData(buffer: ByteBuffer, offset: Int): Int {
        val data = current?.data ?: return -1
        buffer.position(offset)
        // The sample goes in at offset, then limit and position are set so the caller sees exactly
        // its bytes.
        buffer.put(data).limit(offset + data.size).position(offset)
        return data.size
    }

    @Implementation
    protected fun advance(): Boolean {
        // Clamped, so advancing past the end keeps returning false without moving the cursor
        // further.
        index = minOf(index + 1, samples.size)
        return index < samples.size
    }

    @Implementation
    protected fun seekTo(timeUs: Long, mode: Int) {
        // Of samples at one time, the first.
        val before = samples.lastOrNull { it.timeUs <= timeUs } ?: samples.firstOrNull()
        val previous = maxOf(0, samples.indexOfFirst { it.timeUs == before?.timeUs })
        val next = samples.indexOfFirst { it.timeUs >= timeUs }.let { if (it < 0) samples.size else it }
        // Take samples at 0, 100 and 200 and any other mode at 130: previous is 1 and next is 2,
        // and 70 is not below 30, so the cursor goes to 1. An empty list gives previous and next
        // 0, equal to its size, so the cursor stays at 0.
        index = when {
            mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC || next == samples.size -> previous
            mode == MediaExtractor.SEEK_TO_NEXT_SYNC -> next
            else -> if (samples[next].timeUs - timeUs < timeUs - samples[previous].timeUs) next else previous
        }
    }

    companion object {
        /** Each file's tracks, by its path as given and its absolute path. */
        val files = ConcurrentHashMap<String, List<Track>>()

        /**
         * Replaces any earlier tracks; a path that is already absolute makes only one entry.
         */
        fun put(path: String, tracks: List<Track>) = setOf(path, File(path).absolutePath).forEach { files[it] = tracks }

        /**
         * A `track` line: raw PCM in samples of `max-input-size` bytes (4,096 without it), whole
         * frames timed by their offset; any other track in samples of `max-input-size` bytes (one
         * without it) spread evenly over its duration; each a sync sample.
         */
        fun addTrack(path: String, format: MediaFormat, data: ByteArray) {
            val raw = format.getString(MediaFormat.KEY_MIME) == MediaFormat.MIMETYPE_AUDIO_RAW
            val frame = if (!raw) 1 else format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) *
                AudioFormat.getBytesPerSample(format.getInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT))
            // Rounded down to whole frames but never under one. Stereo 16-bit PCM has 4-byte
            // frames, so a max-input-size of 10 gives 8-byte samples, and 20 bytes of data become
            // samples of 8, 8 and 4 bytes.
            val size = maxOf(frame, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE, if (raw) 4096 else data.size) / frame * frame)
            val count = (data.size + size - 1) / size
            val durationUs = format.getLong(MediaFormat.KEY_DURATION, 0)
            val samples = (0 until count).map { i ->
                val timeUs = if (raw) i.toLong() * size / frame * 1_000_000 / format.getInteger(MediaFormat.KEY_SAMPLE_RATE) else durationUs * i / count
                Sample(data.copyOfRange(i * size, minOf(data.size, (i + 1) * size)), timeUs, MediaExtractor.SAMPLE_FLAG_SYNC)
            }
            // Appends, so a path's track indexes follow the order of its addTrack calls.
            put(path, files[path].orEmpty() + Track(format, samples.toMutableList()))
        }
    }
}
