/*
 * Tests the map-heading event stream. A listen call with a position registers for a
 * rotation-vector sensor, and each accepted reading becomes a heading in degrees corrected by the
 * magnetic declination at that position. A reading is dropped when it comes too soon after the
 * last one sent or has low accuracy. Cancel stops the flow, and a device with no suitable sensor
 * ends the stream at once. The tests push readings through the shadow SensorManager and read the
 * events Dart received on the channel.
 */
package app.bridge

import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorManager
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class MapHeadingStreamHandlerTest {
    private val channel = "lorlelio/map_heading"
    private val sensorManager =
        RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)!!

    private fun reading(sensor: Sensor, accuracy: Int, nanos: Long, vararg values: Float) =
        SensorEventBuilder.newBuilder().setSensor(sensor).setAccuracy(accuracy)
            .setTimestamp(nanos).setValues(values).build()

    @Test
    fun headingsFromTheRotationVectorThrottledAndFiltered() {
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        shadowOf(sensorManager).addSensor(sensor)
        val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        dart.call(channel, "listen", mapOf("latitude" to 48.8, "longitude" to 2.3))
        // This is the declination the handler should apply, computed for the listened position at
        // altitude 0 and the current time.
        val declination = GeomagneticField(48.8f, 2.3f, 0f, System.currentTimeMillis()).declination
        val shadow = shadowOf(sensorManager)
        // Facing north; then 90 degrees to the west, first too soon, then at low accuracy, then valid.
        shadow.sendSensorEventToListeners(reading(sensor, 3, 200_000_000L, 0f, 0f, 0f, 1f))
        // This reading comes 50 ms after the first one.
        shadow.sendSensorEventToListeners(reading(sensor, 3, 250_000_000L, 0f, 0f, 0.7071f, 0.7071f))
        shadow.sendSensorEventToListeners(reading(sensor, 1, 400_000_000L, 0f, 0f, 0.7071f, 0.7071f))
        shadow.sendSensorEventToListeners(reading(sensor, 3, 400_000_000L, 0f, 0f, 0.7071f, 0.7071f))
        val headings = dart.eventsOn(channel).map { ((it as Answer.Success).value as Double) }
        assertEquals(2, headings.size)
        // The quaternion (0, 0, 0, 1) gives azimuth 0, and (0, 0, 0.7071, 0.7071) gives a 90
        // degree turn. So the headings are 0 and 270 plus declination, wrapped into 0..360. The
        // looser tolerance allows for 0.7071 not being exactly the square root of one half.
        assertEquals((declination + 360.0) % 360.0, headings[0], 0.01)
        assertEquals((declination + 270.0) % 360.0, headings[1], 0.1)

        dart.call(channel, "cancel")
        // A reading after cancel must add no event.
        shadow.sendSensorEventToListeners(reading(sensor, 3, 900_000_000L, 0f, 0f, 0f, 1f))
        assertEquals(2, dart.eventsOn(channel).size)
    }

    @Test
    fun withoutASensorTheStreamEnds() {
        val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertEquals(Answer.Success(null), dart.call(channel, "listen"))
        assertEquals(listOf(Answer.End), dart.eventsOn(channel))
    }

    @Test
    fun fallsBackToTheGeomagneticRotationVector() {
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR))
        val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        dart.call(channel, "listen")
        // Only the geomagnetic rotation vector exists, and listen does not end the stream, so that
        // sensor was accepted as the source.
        assertTrue(dart.eventsOn(channel).isEmpty())
    }
}
