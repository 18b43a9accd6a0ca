// Stand-in for CameraX's EncoderImpl.MediaCodecCallback: the encoder whose codec it listens to.
package encoder

import codec.CodecEncoder

class EncoderInputHandle(val encoder: CodecEncoder)
