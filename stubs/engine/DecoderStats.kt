// Stand-in for Media3's DecoderCounters.
package engine

class DecoderStats
