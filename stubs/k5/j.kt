// Stand-in for datatransport's Uploader (R8-renamed): c its event store, i its client-health store.
package k5

class j(@JvmField val c: Any?, @JvmField val i: Any?)
