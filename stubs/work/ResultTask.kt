// Stand-in for the Callable that Play services' Tasks.call runs (its compute is call).
package work

fun interface ResultTask {
    fun compute(): Any?
}
