// Stand-in for CameraX's EncoderCallback: what an encoder reports to its user (the recorder).
package encoder

interface EncoderListener {
    fun onEncodeStop()

    fun onEncodeError(error: EncoderError)
}
