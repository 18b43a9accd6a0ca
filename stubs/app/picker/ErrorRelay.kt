// Stand-in for a Media3 effect error listener that relays to its owner.
package app.picker

class ErrorRelay(@JvmField val owner: Any?)
