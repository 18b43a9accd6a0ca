// Stand-in for Google datatransport's PriorityMapping: the stored number of each priority.
package mapping

object PriorityMapping {
    enum class Priority { DEFAULT, VERY_LOW, HIGHEST }

    @JvmStatic
    fun toValue(priority: Priority) = priority.ordinal
}
