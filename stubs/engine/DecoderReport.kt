// Stand-in for a Media3 decoder event report.
package engine

class DecoderReport
