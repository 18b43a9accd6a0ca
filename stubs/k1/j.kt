// Stand-in for Media3's AudioProcessor.AudioFormat (obfuscated): a sample rate, channel count and
// PCM encoding.
package k1

class j(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Int)
