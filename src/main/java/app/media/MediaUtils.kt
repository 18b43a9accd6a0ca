package app.media

import channel.EventSink

/** The video_player plugin's event callbacks of one player: the events go to Dart through [sink]. */
class MediaUtils(@JvmField val sink: EventSink)
