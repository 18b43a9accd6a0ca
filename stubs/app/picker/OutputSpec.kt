// Stand-in for Media3 transformer's Effects: the audio processors and video effects of an edited item.
package app.picker

class OutputSpec(@JvmField val audioProcessors: List<*>, @JvmField val videoEffects: Any?)
