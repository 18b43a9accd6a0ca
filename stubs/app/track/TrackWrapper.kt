// Stand-in for Media3's SubtitleTranscodingTrackOutput: a text track's output over the delegate
// output, with the parser factory; ended once all tracks are known.
package app.track

import app.extractor.TrackOutput

class TrackWrapper(val delegate: TrackOutput, val parserFactory: Limiter) : TrackOutput {
    var ended = false
}
