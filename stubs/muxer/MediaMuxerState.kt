// Stand-in for CameraX video: the MediaMuxer-backed muxer's states.
package muxer

enum class MediaMuxerState { CONFIGURED, STARTED, STOPPED, RELEASED }
