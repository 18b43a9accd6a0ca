// Stand-in for Media3's BinarySearchSeeker.TimestampSeeker.
package extractor

interface TimestampSeeker {
    fun searchForTimestamp(input: ExtractorInput, targetTimestamp: Long): TimestampSearchResult

    fun resetBuffer()
}
