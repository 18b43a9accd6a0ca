/*
 * Appends each string it receives to items; both modes do the same, and a non-string argument
 * fails the cast.
 */
package app.export

class StringCollector(
    val mode: Int,
    val items: ArrayList<String>
) : (Any?) -> Any {

    override fun invoke(o: Any?): Any {
        val s = o as String
        when (mode) {
            0 -> items.add(s)
            else -> {
                items.add(s)
            }
        }
        return Unit
    }
}
