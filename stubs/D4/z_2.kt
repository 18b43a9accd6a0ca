// Stand-in for the Facebook SDK's FetchedAppSettings (R8-renamed): g is the app's flag for the
// scheduled work.
package D4

class z_2(@JvmField val g: Boolean)
