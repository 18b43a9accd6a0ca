/*
 * A timestamp in microseconds with raw bytes; equality compares data by reference, since arrays
 * use identity equals.
 */
package app.media3

data class Sample(
    val ptsUs: Long,
    val data: ByteArray
)
