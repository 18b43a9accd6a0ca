package app.media3

/**
 * One video encoder attempt: its label for the log, the operating rate to ask for (null for none),
 * the profile mode, and whether only software encoders may take it.
 */
class EncoderCandidate(val label: String, val operatingRate: Int?, val mode: EncoderMode, val software: Boolean)
