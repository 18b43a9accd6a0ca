/*
 * Conversion outcome that carries only the original file path, with no converted output.
 */
package app.media3

data class NotNeeded(val originalPath: String) : ConversionOutcome()
