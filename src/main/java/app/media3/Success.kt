package app.media3

/** Successful conversion outcome holding the path of the converted file. */
data class Success(val outputPath: String) : ConversionOutcome()
