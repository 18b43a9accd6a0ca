// Stand-in for CameraX's BufferProvider (camera-video): where audio buffers are written.
package encoder

interface BufferProvider
