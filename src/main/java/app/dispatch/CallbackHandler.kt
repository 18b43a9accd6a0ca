package app.dispatch

/** One of the camera plugin's per-API host implementations, over [registrar]. */
class CallbackHandler(val registrar: RecordingSession)
