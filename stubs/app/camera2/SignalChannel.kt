// Stand-in for CameraX camera-pipe: the channel that carries session signals.
package app.camera2

import kotlinx.coroutines.channels.Channel

val signalChannel = Channel<SessionSignal>(Channel.UNLIMITED)
