// Stand-in for Media3's decoder-event delivery: a report goes to the player's report listener, if
// it has one.
package mediautil

import engine.DecoderReport

object EventUtil {
    @JvmStatic
    fun deliver(target: ((DecoderReport) -> Unit)?, report: DecoderReport) {
        target?.invoke(report)
    }
}
