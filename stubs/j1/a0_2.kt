// Stand-in for Media3's Tracks.Group (R8-renamed): c is its track group.
package j1

class a0_2(@JvmField val c: Any?)
