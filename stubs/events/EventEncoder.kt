// Stand-in for firebase-encoders' ObjectEncoder (as vendored by ML Kit): writes a value's fields to a context.
package events

interface EventEncoder {
    fun encode(value: Any?, context: Any?)
}
