// Stand-in for CameraX's EncoderFactory.
package factory

interface CodecFactory
