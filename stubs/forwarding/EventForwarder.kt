// Stand-in for Media3's analytics collector: forwards events of the playback it watches (host).
package forwarding

import playback.PlaybackHost

class EventForwarder(val host: PlaybackHost)
