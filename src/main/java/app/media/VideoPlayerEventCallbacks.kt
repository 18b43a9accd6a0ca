package app.media

import io.flutter.plugins.videoplayer.QueuingEventSink

/** The video_player plugin's event callbacks of one player: the events go to Dart through [sink]. */
class VideoPlayerEventCallbacks(@JvmField val sink: QueuingEventSink)
