// Stand-in for Media3's MediaSourceEventListener.EventDispatcher (R8-renamed): a the window index,
// b the media period id.
package J1

class O_2(@JvmField val a: Int, @JvmField val b: Any?)
