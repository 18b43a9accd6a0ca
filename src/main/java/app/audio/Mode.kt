package app.audio

/** The type of ConfigValues.mode; no value of it is named anywhere in the tree. */
enum class Mode
