// Stand-in for ffmpeg-kit's FFprobeSession: one run of the native library, known to Dart by its id.
package com.antonkarpenko.ffmpegkit

class FFprobeSession(val sessionId: Long)
