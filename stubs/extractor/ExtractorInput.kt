// Stand-in for Media3's ExtractorInput: the input an extractor reads and peeks.
package extractor

interface ExtractorInput {
    fun getPosition(): Long

    fun getLength(): Long

    fun peekFully(target: ByteArray, offset: Int, length: Int)
}
