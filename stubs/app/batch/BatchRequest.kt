// Stand-in for an unknown plugin's batch request: the work whose answer goes to Dart.
package app.batch

fun interface BatchRequest {
    fun run(): Any?
}
