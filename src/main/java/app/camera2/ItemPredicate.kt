/*
 * True when the wrapped camera status is anything other than CameraStatusIdle.
 */
package app.camera2

internal class ItemPredicate(val item: CameraStatus) {
    fun test(): Boolean {
        return item != CameraStatusIdle
    }
}
