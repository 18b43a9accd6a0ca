// Stand-in for Media3's MetadataInputBuffer: a sample buffer with the offset of its subsample.
package decode

import decoder.DecoderBuffer

class DecoderInput : DecoderBuffer(1) {
    @JvmField var subsampleOffsetUs = 0L
}
