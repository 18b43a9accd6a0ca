// Stand-in for Guava's ImmutableList.
package lists

class FixedList<E>(items: List<E>) : List<E> by items.toList()
