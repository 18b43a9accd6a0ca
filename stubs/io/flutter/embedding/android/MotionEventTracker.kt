// Stand-in for the Flutter embedding's io.flutter.embedding.android.MotionEventTracker: only its
// MotionEventId, the id under which a motion event is kept.
package io.flutter.embedding.android

class MotionEventTracker {
    class MotionEventId private constructor(val id: Long) {
        companion object {
            @JvmStatic
            fun from(id: Long) = MotionEventId(id)
        }
    }
}
