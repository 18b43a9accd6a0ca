package app.media3

/** The outcome of a video conversion: [Success], [NotNeeded] or [ErrorResult]. */
abstract class ConversionOutcome
