// Stand-in for Media3's ExtractorsFactory: makes the extractors to try on a stream.
package extractor

fun interface ExtractorsFactory {
    fun createExtractors(): Array<out Extractor>
}
