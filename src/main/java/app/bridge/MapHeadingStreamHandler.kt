/*
 * Streams the device's compass heading to Flutter over an event channel, using a rotation vector
 * sensor and correcting from magnetic to true north. onListen takes a position from the stream
 * arguments to compute the magnetic declination, then picks a sensor and registers itself.
 * onSensorChanged turns accepted readings into degrees and pushes them to the sink until onCancel
 * unregisters and clears it. The sink and lastTimestamp are shared between these callbacks, and a
 * null sink is what stops headings from being sent.
 */
package app.bridge

import android.content.Context
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface
import com.lorlelio.app.MainActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler

class MapHeadingStreamHandler(activity: MainActivity, messenger: BinaryMessenger) :
    StreamHandler,
    SensorEventListener {
    val activity: MainActivity = activity
    val channel = EventChannel(messenger, "lorlelio/map_heading")
    val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    var eventSink: EventSink? = null
    var sensor: Sensor? = null
    /**
     * Degrees between magnetic and true north at the last listen position, added to every azimuth.
     */
    var declination: Float = 0.0f
    /**
     * Sensor time in nanoseconds of the last emitted heading; zero lets the first reading through.
     */
    var lastTimestamp: Long = 0L

    init {
        channel.setStreamHandler(this)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onCancel(obj: Any?) {
        sensorManager?.unregisterListener(this)
        eventSink = null
        sensor = null
    }

    override fun onListen(obj: Any?, events: EventSink?) {
        // Unregistering first keeps a repeated listen from leaving a second registration or an old
        // sink in use.
        sensorManager?.unregisterListener(this)
        this.eventSink = events
        val map = obj as? Map<*, *>
        // Missing or non-numeric coordinates fall back to 0, and the declination is then computed
        // for that point.
        val lat = ((map?.get("latitude") as? Number)?.toFloat() ?: 0.0f)
        val long = ((map?.get("longitude") as? Number)?.toFloat() ?: 0.0f)
        declination =
            GeomagneticField(lat, long, 0.0f, System.currentTimeMillis()).getDeclination()
        lastTimestamp = 0L
        // Prefer the rotation vector, fall back to the geomagnetic rotation vector.
        var type = sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        if (type == null) {
            type = sensorManager?.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR)
        }
        sensor = type
        // If no suitable sensor exists or registration fails, the stream ends at once and the sink
        // is dropped, so no headings follow.
        if (type == null || sensorManager?.registerListener(
                this, type, SensorManager.SENSOR_DELAY_UI
            ) != true
        ) {
            events!!.endOfStream()
            this.eventSink = null
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Readings below medium accuracy are dropped, and so are readings that arrive after
        // cancel.
        if (eventSink != null && event.accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            val timestamp = event.timestamp
            // Emit at most one heading every 100 ms.
            if (timestamp - lastTimestamp >= 100_000_000L) {
                // event.timestamp is in nanoseconds, so the required gap is 100 ms. For example,
                // with readings 50 ms and 120 ms after the last emission, only the second passes.
                lastTimestamp = timestamp
                val rotationMatrix = FloatArray(9)
                val rotationMatrixRemapped = FloatArray(9)
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
                // The remap needs the display rotation so the heading follows the screen rather
                // than the device's natural orientation.
                val rotationVal = activity.getWindowManager().getDefaultDisplay()
                    .getRotation()
                // Axes matching the current display rotation.
                val pairRes = when (rotationVal) {
                    Surface.ROTATION_90 -> Pair(SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X)
                    Surface.ROTATION_180 -> Pair(SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y)
                    Surface.ROTATION_270 -> Pair(SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X)
                    else -> Pair(SensorManager.AXIS_X, SensorManager.AXIS_Y)
                }
                SensorManager.remapCoordinateSystem(
                    rotationMatrix,
                    pairRes.first,
                    pairRes.second,
                    rotationMatrixRemapped
                )
                val orientation = FloatArray(3)
                SensorManager.getOrientation(rotationMatrixRemapped, orientation)
                // Orientation index 0 is azimuth in radians, roughly -π to π. For example, -30°
                // plus a 5° declination gives -25, which the modulo step below turns into 335.
                val azimuthDegrees = Math.toDegrees(orientation[0].toDouble()) + declination
                val double360 = 360.0
                // Normalized to [0, 360).
                eventSink?.success((azimuthDegrees % double360 + double360) % double360)
            }
        }
    }
}
