// Stand-in for Media3's Muxer.MuxerException (R8-renamed).
package C2

class k_2(message: String, cause: Throwable) : Exception(message, cause)
