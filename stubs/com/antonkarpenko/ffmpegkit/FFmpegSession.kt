// Stand-in for ffmpeg-kit's FFmpegSession: one run of the native library, known to Dart by its id.
package com.antonkarpenko.ffmpegkit

class FFmpegSession(val sessionId: Long)
