package model

/** One stop-motion frame: its encoded image [data], and how long it shows when not one frame's time. */
class Frame(@JvmField val data: ByteArray, @JvmField val durationMs: Long?)
