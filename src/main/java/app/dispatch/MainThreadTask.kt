package app.dispatch

/** Work that RecordingSession.runOnMainThread runs on the main thread. */
typealias MainThreadTask = Runnable
