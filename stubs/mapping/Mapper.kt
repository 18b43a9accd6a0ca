// Stand-in for a library's mapping function (origin unknown): maps one value to another.
package mapping

fun interface Mapper {
    fun map(input: Any?): Any?
}
