// Stand-in for Media3 effect's frame-processing chain: the listener that it reports errors to.
package playback

class ErrorTarget(@JvmField val listener: RendererCore.Listener)
