// Stand-in for CameraX camera-pipe: the stream id source.
package streams

class StreamIds
