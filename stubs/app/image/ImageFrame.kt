// Stand-in for a CameraX-like capture library's captured image.
package app.image

class ImageFrame
