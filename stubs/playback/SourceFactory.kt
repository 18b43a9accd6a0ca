// Stand-in for Media3: a media source factory.
package playback

class SourceFactory
