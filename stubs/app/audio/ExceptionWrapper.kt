// Stand-in for the Throwable that Guava's AbstractFuture.Failure falls back on; kind 0 keeps no stack trace.
package app.audio

class ExceptionWrapper(message: String, kind: Int) : Throwable(message, null, true, kind != 0)
