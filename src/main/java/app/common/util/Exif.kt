package app.common.util

/** A builder slot of the given kind; kind 29 is the custom-tabs colour scheme, left unset. */
class Exif(val kind: Int)
