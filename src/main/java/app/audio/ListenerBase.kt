package app.audio

/** The base type of Listener; it declares no members. */
interface ListenerBase
