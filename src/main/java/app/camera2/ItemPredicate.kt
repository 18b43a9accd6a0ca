package app.camera2

private class ItemPredicate(val item: CameraStatus) {
    fun test(): Boolean {
        // True for every status except CameraStatusIdle.
        return item != CameraStatusIdle
    }
}
