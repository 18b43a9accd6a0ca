package app.dispatch

/** A removeStrongReference call to Dart for the instance with [identifier]. */
class RemoveReferenceRequest(val identifier: Long)
