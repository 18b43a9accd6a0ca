// Stand-in for ffmpeg-kit's Statistics: a session's progress (time in milliseconds of output so far).
package com.antonkarpenko.ffmpegkit

class Statistics(val sessionId: Long, val time: Double)
