// Stand-in for Media3's SimpleMetadataDecoder: a metadata decoder that reads one buffer at a time.
package util

import decode.DecoderInput
import java.nio.ByteBuffer
import media.MetadataList

abstract class BufferDecoder {
    /** Decodes the buffer's contents; null when it holds no metadata. */
    abstract fun decode(input: DecoderInput, buffer: ByteBuffer): MetadataList?
}
