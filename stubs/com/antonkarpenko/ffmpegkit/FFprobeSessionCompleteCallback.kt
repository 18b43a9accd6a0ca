// Stand-in for ffmpeg-kit's FFprobeSessionCompleteCallback: told of each FFprobeSession that completes.
package com.antonkarpenko.ffmpegkit

fun interface FFprobeSessionCompleteCallback {
    fun apply(session: FFprobeSession?)
}
