// Stand-in for Guava's Lists.newArrayList(E...) under an invented name.
package util

object ArgsBuilder {
    @JvmStatic
    fun <T> newArrayList(elements: Array<T>): ArrayList<T> = arrayListOf(*elements)
}
