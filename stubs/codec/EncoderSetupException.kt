// Stand-in for CameraX's InvalidConfigException (an encoder that can't be set up).
package codec

class EncoderSetupException(message: String) : Exception(message)
