// Stand-in for the record plugin's RecordConfig: the encoder and the output file.
package app.record

class RecordConfig(val encoder: AudioEncoder, val path: String)
