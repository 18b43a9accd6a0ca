// Stand-in for ffmpeg-kit's MediaInformationSession: one run of the native library, known to Dart by its id.
package com.antonkarpenko.ffmpegkit

class MediaInformationSession(val sessionId: Long)
