// Stand-in for CameraX's EncoderImpl callback lambdas (R8-merged): kind 1 tells the listener that
// encoding stopped.
package encoder

class EncoderTask(private val listener: EncoderListener?, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) listener!!.onEncodeStop()
    }
}
