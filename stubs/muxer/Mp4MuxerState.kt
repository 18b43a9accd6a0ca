// Stand-in for CameraX video: the MP4-writer-backed muxer's states.
package muxer

enum class Mp4MuxerState { CONFIGURED, STARTED, STOPPED, RELEASED }
