// Stand-in for Media3's DefaultLoadControl: the buffer durations (ms) and sizes (bytes) it is built with.
package androidx.media3.exoplayer

import androidx.media3.exoplayer.upstream.DefaultAllocator

/**
 * No argument is checked here, while Media3's constructor runs assertGreaterOrEqual on its buffer
 * values and throws on bad ones.
 */
class DefaultLoadControl(
    @JvmField val allocator: DefaultAllocator,
    @JvmField val minBufferAudioMs: Int,
    @JvmField val minBufferVideoMs: Int,
    @JvmField val maxBufferAudioMs: Int,
    @JvmField val maxBufferVideoMs: Int,
    @JvmField val bufferForPlaybackMs: Int,
    @JvmField val bufferForPlaybackLocalMs: Int,
    @JvmField val bufferForPlaybackAfterRebufferMs: Int,
    @JvmField val bufferForPlaybackAfterRebufferLocalMs: Int,
    @JvmField val targetBufferBytes: Int,
    @JvmField val prioritizeTimeOverSizeThresholds: Boolean,
    @JvmField val prioritizeTimeOverSizeLocal: Boolean,
    @JvmField val backBufferDurationMs: Int,
    @JvmField val retainBackBufferFromKeyframe: Boolean,
    @JvmField val playerTargetBufferBytes: Map<String, Int>,
) {
    companion object {
        @JvmStatic
        fun assertGreaterOrEqual(name1: String, value1: Int, value2: Int, name2: String) =
            require(value1 >= value2) { "$name1 cannot be less than $name2" }
    }
}
