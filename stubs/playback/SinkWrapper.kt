// Stand-in for Media3 effect's frame-processing output sink: the listener that it reports errors to.
package playback

class SinkWrapper(@JvmField val listener: RendererCore.Listener)
