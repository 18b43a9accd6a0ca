// Stand-in for a permission plugin's result sink: where a built result goes.
package callbacks

fun interface ResultSink {
    fun send(result: Any?)
}
