// Stand-in for Media3 transformer's ExportResult.Builder setters as the export's end calls them.
package util

import app.picker.SessionState

object RecordUpdater {
    fun update(record: SessionState.Record, processedInputs: List<*>, audioEncoderName: String?, videoEncoderName: String?) {
        record.processedInputs = processedInputs
        record.audioEncoderName = audioEncoderName
        record.videoEncoderName = videoEncoderName
    }
}
