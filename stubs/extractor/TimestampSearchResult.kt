// Stand-in for Media3's BinarySearchSeeker.TimestampSearchResult: type 0 found, -1
// overestimated, -2 underestimated, -3 nothing found.
package extractor

data class TimestampSearchResult(
    @JvmField val timestampToUpdate: Long,
    @JvmField val type: Int,
    @JvmField val bytePositionToUpdate: Long,
) {
    companion object {
        @JvmField
        val NOT_FOUND = TimestampSearchResult(-9223372036854775807L, -3, -1L)
    }
}
