package app.camera3

/** The barcode scanner was asked to start while already running. */
class AlreadyStartedException : Exception()
