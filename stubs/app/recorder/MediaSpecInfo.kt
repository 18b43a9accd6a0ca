// Stand-in for CameraX's MediaSpec: the video MIME type and the video spec.
package app.recorder

class MediaSpecInfo(val mimeType: String, val videoSpec: Any?)
