// Stand-in for CameraX's AudioStream.AudioStreamCallback.
package app.audiocallbacks

/**
 * No methods; CameraX's callback declares onSilenceStateChanged(boolean).
 */
interface StreamCallback
