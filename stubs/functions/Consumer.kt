// Stand-in for androidx.core's Consumer.
package functions

fun interface Consumer<T> {
    fun accept(value: T)
}
