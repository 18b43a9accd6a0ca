// Stand-in for CameraX's EncoderConfig: the MIME type of the encoder to make.
package codec

class CodecConfig(val mimeType: String)
