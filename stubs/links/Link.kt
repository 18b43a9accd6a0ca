// Stand-in for an outside link object: points back at what holds it.
package links

class Link(@JvmField var target: Any?, @JvmField val kind: Int)
