// Stand-in for the record plugin's RecordState enum.
package app.record

enum class RecordState { PAUSE, RECORD, STOP }
