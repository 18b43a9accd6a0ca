// Stand-in for ffmpeg-kit's LogCallback: told of each line that the native library logs.
package com.antonkarpenko.ffmpegkit

fun interface LogCallback {
    fun apply(log: Log?)
}
