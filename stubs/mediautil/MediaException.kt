// Stand-in for Media3's GlUtil.GlException.
package mediautil

class MediaException(message: String?) : Exception(message)
