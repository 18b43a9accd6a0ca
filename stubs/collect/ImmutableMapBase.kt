// Stand-in for Guava's ImmutableMap.
package collect

abstract class ImmutableMapBase : AbstractMap<Any?, Any?>()
