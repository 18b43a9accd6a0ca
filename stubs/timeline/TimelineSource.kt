// Stand-in for Media3: the source whose spans SpannedData keeps.
package timeline

class TimelineSource
