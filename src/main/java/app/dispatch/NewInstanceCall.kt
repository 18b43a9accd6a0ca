/*
 * Pairs a pigeon_newInstance call with its callback; NewInstanceRequest is another name for the
 * same type.
 */
package app.dispatch

/** A pigeon_newInstance call to Dart, with the callback that gets its outcome. */
class NewInstanceCall(val callback: Any)

typealias NewInstanceRequest = NewInstanceCall
