package app.dispatch

/** The host side of the pigeon instance manager API, for [registrar]'s instances. */
class InstanceManagerChannel(val registrar: RecordingSession)
