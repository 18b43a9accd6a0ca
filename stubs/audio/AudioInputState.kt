// Stand-in for CameraX's AudioSource internal state (camera-video).
package audio

enum class AudioInputState { CONFIGURED, STARTED, RELEASED }
