// Stand-in for the record plugin's audio encoder interface (the encoder that the recording thread
// feeds).
package app.encoder

interface Encoder {
    fun stop()
}
