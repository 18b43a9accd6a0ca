// Stand-in for CameraX's OpenGlRenderer.InputFormat (R8-renamed).
package a0

enum class g_2 { UNKNOWN, DEFAULT, YUV }
