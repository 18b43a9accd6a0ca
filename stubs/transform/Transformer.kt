// Stand-in for a library's transform step (origin unknown): turns one input into another.
package transform

fun interface Transformer {
    fun transform(input: TransformInput): TransformInput
}
