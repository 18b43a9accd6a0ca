// Stand-in for ffmpeg-kit's MediaInformationSessionCompleteCallback: told of each MediaInformationSession that completes.
package com.antonkarpenko.ffmpegkit

fun interface MediaInformationSessionCompleteCallback {
    fun apply(session: MediaInformationSession?)
}
