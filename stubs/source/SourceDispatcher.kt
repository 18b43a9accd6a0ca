// Stand-in for Media3's MediaSourceEventListener.EventDispatcher: the window its events are about.
package source

class SourceDispatcher(@JvmField val windowIndex: Int)
