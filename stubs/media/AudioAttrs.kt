// Stand-in for Media3's AudioAttributes.
package media

class AudioAttrs
