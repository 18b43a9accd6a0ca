// Stand-in for CameraX's VideoEncoderDataSpace: none given, or the codec's default.
package app.encoderconfig

enum class DataSpace { UNSPECIFIED, DEFAULT }
