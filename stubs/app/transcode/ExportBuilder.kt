// Stand-in for Media3 Transformer's Composition.Builder: the first sequence, the others and the HDR
// mode of the composition it builds.
package app.transcode

import D2.E_2
import D2.o_2

class ExportBuilder(private val sequence: E_2, private val others: Array<E_2>) {
    constructor(sequences: List<E_2>) : this(sequences[0], sequences.drop(1).toTypedArray())

    var hdrMode = 0

    fun build() = o_2(listOf(sequence) + others, hdrMode)
}
