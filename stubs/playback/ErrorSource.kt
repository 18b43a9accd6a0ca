// Stand-in for a Media3 effect shader program: the listener that it reports errors to.
package playback

class ErrorSource(@JvmField val listener: RendererCore.Listener)
