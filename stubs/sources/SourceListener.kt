// Stand-in for Media3: a media source listener.
package sources

class SourceListener
