// Stand-in for Kotlin's Continuation (the real one; resume and resumeWithException are its
// extensions).
package coroutines

typealias Resumer = kotlin.coroutines.Continuation<Any?>
