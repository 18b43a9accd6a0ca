// Stand-in for the Guava compact hash map (vendored) that MapIterator's kind 1 walks: the same map as
// app.audio.CompactMap.
package app.collect

class IndexedMap : app.audio.CompactMap()
