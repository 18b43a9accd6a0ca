// Stand-in for ffmpeg-kit's StatisticsCallback: told of each statistics entry of a running session.
package com.antonkarpenko.ffmpegkit

fun interface StatisticsCallback {
    fun apply(statistics: Statistics?)
}
