// Stand-in for ffmpeg-kit's Log: one line that the native library logged for a session.
package com.antonkarpenko.ffmpegkit

class Log(val sessionId: Long, val level: Int, val message: String)
