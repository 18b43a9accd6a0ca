// Stand-in for ffmpeg-kit's FFmpegSessionCompleteCallback: told of each FFmpegSession that completes.
package com.antonkarpenko.ffmpegkit

fun interface FFmpegSessionCompleteCallback {
    fun apply(session: FFmpegSession?)
}
