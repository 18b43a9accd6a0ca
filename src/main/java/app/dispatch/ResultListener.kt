package app.dispatch

/** A pigeon callback: receives the outcome of a call. */
typealias ResultListener = (Result<Any?>) -> Unit

/** A value handed to a [ResultListener] as its success. */
typealias ResultData = Any
