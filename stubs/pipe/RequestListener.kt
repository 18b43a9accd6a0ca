// Stand-in for CameraX camera-pipe: a capture request listener.
package pipe

interface RequestListener
