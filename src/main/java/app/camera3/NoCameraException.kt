package app.camera3

/** The barcode scanner found no camera to start. */
class NoCameraException : Exception()
