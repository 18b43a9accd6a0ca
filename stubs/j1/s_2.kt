// Stand-in for Media3's GlTextureInfo (obfuscated): a texture, its framebuffer and its size.
package j1

data class s_2(val texId: Int, val fboId: Int, val width: Int, val height: Int)
