// Stand-in for Media3's Format: a stream's sample MIME type and frame rate (-1 when unknown).
package app.format

class FlutterResultSource(val sampleMimeType: String, val frameRate: Float = -1f)
