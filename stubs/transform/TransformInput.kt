// Stand-in for the input of a library's transform step (origin unknown).
package transform

class TransformInput
