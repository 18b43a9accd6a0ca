// Stand-in for a Media3 holder of one value (a sink, a playlist source).
package refs

class ValueHolder(@JvmField var value: Any?)
