// Stand-in for Media3's GlUtil.GlException: an OpenGL or EGL call failed.
package app.media4

class GlException(message: String) : Exception(message)
