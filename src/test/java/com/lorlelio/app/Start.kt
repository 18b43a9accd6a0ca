/*
 * Runs the app under Robolectric as an interactive harness. A JUnit test builds MainActivity,
 * wraps it in DartSide and reads commands from standard input, each either driving the device
 * (sensors, media, lifecycle, picture-in-picture) or sending a call or pigeon message as Dart.
 * Each reply, event and platform call is printed through say as it arrives. After each line except
 * a background call, settle idles the main looper until pending, the count of awaited replies,
 * reaches zero and the looper has stayed idle, so a line's output comes before the next line is
 * read. main runs the test through JUnitCore, so the harness starts as a program.
 */
package com.lorlelio.app

import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * The start: runs MainActivity under Robolectric and plays the Dart side from standard input.
 * Lines: `CHANNEL METHOD [JSON]` calls a method (`listen`/`cancel` on an event channel),
 * `message CHANNEL [JSON]` sends a pigeon message on a basic message channel,
 * `wait MS` lets time pass, `sensor TYPE ACCURACY V...` feeds a sensor reading, `track`, `metadata`,
 * `frame`, `decoder` and `encoder` give the device's media what it serves for a file, `activity STEP`
 * (pause, resume, stop, ...) and `focus true|false` move the activity, `pip exit` leaves
 * picture-in-picture (closing it when stopped), `pip action` presses its play/pause button. Replies, errors,
 * events and calls that reach Dart are printed, one a line.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartExtractor::class, StartMuxer::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun run() {
        // The sensor and the picture-in-picture feature are added before the activity is built, so
        // they exist when MainActivity is created.
        val sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)!!
        val sensors = shadowOf(sensorManager)
        // The device's rotation-vector sensor.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
        // It can show picture-in-picture.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature("android.software.picture_in_picture", true)
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // Flutter engine exists for DartSide.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dart = DartSide(controller.get())
        // Set before any input is read, so calls and events that arrive unprompted are printed
        // too.
        dart.onReceive = { channel, value ->
            say(if (value is MethodCall) "call $channel ${value.method} ${show(value.arguments)}" else "event $channel: ${show(value)}")
        }
        // Tells whatever feeds standard input that commands can now be sent.
        say("ready")
        System.`in`.bufferedReader().lineSequence().map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
            val words = line.split(Regex("\\s+"))
            // A call ending in " &" is not waited for, nor settled after, so that a `cancel` can follow it.
            val background = line.endsWith(" &")
            // The first word picks the command, and any word not named below is taken as a channel
            // for a method call. activity calls the controller method of that name by reflection,
            // so only methods without parameters work. pip action sends the first remote action's
            // PendingIntent, and any other pip word reports that picture-in-picture mode ended.
            // wait advances the main looper's clock, and sensor looks up the default sensor by its
            // type number.
            when (words[0]) {
                "activity" -> controller.javaClass.getMethod(words[1]).invoke(controller)
                "focus" -> controller.windowFocusChanged(words[1].toBoolean())
                "pip" -> if (words[1] == "action") controller.get().playerPlugin.buildPipParams().actions[0].actionIntent.send()
                else controller.get().onPictureInPictureModeChanged(false, Configuration())
                "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(words[1].toLong()))
                "sensor" -> sensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder()
                        .setSensor(sensorManager.getDefaultSensor(words[1].toInt())!!)
                        .setAccuracy(words[2].toInt())
                        .setTimestamp(System.nanoTime())
                        .setValues(words.drop(3).map { it.toFloat() }.toFloatArray())
                        .build()
                )
                // The device's media: a track of a file (its samples read from another file, or none
                // for -) through the start's extractor (StartExtractor.kt), and through Robolectric's
                // shadows the retriever's metadata and frames and pass-through codecs that the codec
                // list names. A relative PATH and its absolute form name the same file.
                "track" -> StartExtractor.addTrack(
                    words[1],
                    MediaFormat().apply {
                        // Words are track PATH MIME SAMPLES then KEY=VALUE pairs; MIME always
                        // becomes KEY_MIME.
                        setString(MediaFormat.KEY_MIME, words[2])
                        // Splitting with limit 2 keeps any later '=' inside the value; every extra
                        // word must hold an '='.
                        words.drop(4).map { it.split("=", limit = 2) }.forEach { (key, value) ->
                            when {
                                // Duration is always set as a long, since MediaFormat reads
                                // KEY_DURATION that way; durationUs=5000000 becomes setLong.
                                key == MediaFormat.KEY_DURATION -> setLong(key, value.toLong())
                                // Otherwise the value's form picks the type: 30 becomes an
                                // integer, 29.97 a float and anything else a string.
                                value.toIntOrNull() != null -> setInteger(key, value.toInt())
                                value.toFloatOrNull() != null -> setFloat(key, value.toFloat())
                                else -> setString(key, value)
                            }
                        }
                    },
                    if (words[3] == "-") ByteArray(0) else File(words[3]).readBytes()
                )
                "metadata" -> line.split(Regex("\\s+"), limit = 4).let {
                    // Words are metadata PATH KEY VALUE; limit 4 keeps spaces inside VALUE, and
                    // KEY names a constant, so duration reads METADATA_KEY_DURATION.
                    val key = MediaMetadataRetriever::class.java.getField("METADATA_KEY_" + it[2].uppercase()).getInt(null)
                    ShadowMediaMetadataRetriever.addMetadata(it[1], key, it[3])
                }
                "frame" -> ShadowMediaMetadataRetriever.addFrame(words[1], words[2].toLong(), BitmapFactory.decodeFile(words[3]))
                "decoder", "encoder" -> {
                    // Registers a codec for the MIME in words[1], named like encoder.video/avc in
                    // the codec list.
                    val encoder = words[0] == "encoder"
                    // Input and output buffers of 1 shl 16 = 65536 bytes each; every input buffer
                    // is copied to the output unchanged.
                    val passThrough = ShadowMediaCodec.CodecConfig(1 shl 16, 1 shl 16) { input, output -> output.put(input) }
                    if (encoder) ShadowMediaCodec.addEncoder(words[1], passThrough) else ShadowMediaCodec.addDecoder(words[1], passThrough)
                    val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, words[1]) }
                    // A video codec takes flexible YUV 4:2:0 (no surface: that needs the GPU, which the host lacks).
                    val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(encoder)
                        .apply { if (words[1].startsWith("video/")) setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)) }.build()
                    // The list entry lets MediaCodecList find the codec by MIME and encoder flag.
                    ShadowMediaCodecList.addCodec(
                        MediaCodecInfoBuilder.newBuilder().setName("${words[0]}.${words[1]}").setIsEncoder(encoder).setCapabilities(capabilities).build()
                    )
                    // The codec list is read again, as Robolectric's own reset has it.
                    listOf("sAllCodecInfos", "sRegularCodecInfos").forEach { ReflectionHelpers.setStaticField(MediaCodecList::class.java, it, null) }
                }
                "message" -> {
                    // Limit 3 keeps the JSON whole even when it has spaces.
                    val parts = line.split(Regex("\\s+"), limit = 3)
                    // Wrapping the text in brackets lets a bare scalar such as 5 or "a" parse;
                    // with no JSON a null message is sent.
                    val message = parts.getOrNull(2)?.let { pigeon(fromJson(JSONArray("[$it]").get(0))) }
                    // Counted so settle waits for the reply; message lines are never run in the
                    // background.
                    pending.incrementAndGet()
                    dart.sendMessage(parts[1], message) {
                        say("reply ${parts[1]}: ${show(it)}")
                        pending.decrementAndGet()
                    }
                }
                else -> {
                    // A background call adds 0 to pending, so settle does not wait for it, though
                    // its reply is still printed when it comes.
                    val waited = if (background) 0 else 1
                    // For example, ch listen {"id":1} & gives channel ch, method listen and a map
                    // with id 1 as arguments.
                    val parts = line.removeSuffix(" &").split(Regex("\\s+"), limit = 3)
                    val arguments = parts.getOrNull(2)?.let { fromJson(JSONArray("[$it]").get(0)) }
                    pending.addAndGet(waited)
                    // A line with only a channel sends the method "".
                    dart.send(parts[0], parts.getOrElse(1) { "" }, arguments) {
                        say("reply ${parts[0]} ${parts.getOrElse(1) { "" }}: ${show(it)}")
                        pending.addAndGet(-waited)
                    }
                }
            }
            // Every other line, wait and sensor included, ends with settle, so its effects are
            // printed before the next line is read.
            if (!background) settle()
        }
    }

    /**
     * Replies still awaited; atomic because reply callbacks change it while settle reads it.
     */
    private val pending = java.util.concurrent.atomic.AtomicInteger()

    /**
     * Runs the main looper until every call has its reply (for ten seconds at most) and the app has
     * been quiet for a while, so background work lands before the next line.
     */
    private fun settle() {
        var quiet = 0
        val end = System.currentTimeMillis() + 10_000
        // The loop needs 20 idle passes in a row, about 200 ms with the 10 ms sleeps, and no
        // pending replies until ten seconds have passed; after that only the idle count matters.
        while (quiet < 20 || (pending.get() > 0 && System.currentTimeMillis() < end)) {
            val looper = shadowOf(Looper.getMainLooper())
            // Any pass that finds work resets the count, so a burst of posted work restarts the
            // 20-pass wait.
            if (looper.isIdle) quiet++ else quiet = 0
            looper.idle()
            Thread.sleep(10)
        }
    }

    /**
     * Synchronized so that lines printed from different threads never mix.
     */
    @Synchronized
    private fun say(text: String) {
        println(text)
        // Flushed at once so a process reading stdout sees each line before it sends the next
        // command.
        System.out.flush()
    }

    companion object {
        /**
         * Turns parsed JSON into values the message codecs can write, recursively: JSON null
         * becomes null, objects become maps and arrays become lists.
         */
        fun fromJson(value: Any?): Any? = when (value) {
            JSONObject.NULL -> null
            is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
            // Dart's Uint8List: the bytes of a local file, written "file://PATH".
            is String -> if (value.startsWith("file://")) java.io.File(value.removePrefix("file://")).readBytes() else value
            else -> value
        }

        /** In a pigeon message, `{"instance": N}` stands for the object that Dart knows as N. */
        fun pigeon(value: Any?): Any? = when {
            // Only a map whose sole key is instance is replaced, so {"instance": 3} becomes
            // Instance(3), which pigeonCodec writes as type 128; lists are walked, but other maps
            // are returned unchanged.
            value is Map<*, *> && value.keys == setOf("instance") -> DartSide.Instance((value["instance"] as Number).toLong())
            value is List<*> -> value.map { pigeon(it) }
            else -> value
        }

        /**
         * An Answer is shown as its kind followed by its value, and strings are JSON-quoted. Other
         * values go through JSONObject.wrap after byte arrays are summarized, and toString is used
         * when wrap gives null. A 20-byte array shows as Uint8List(20), 32 hex digits and "…".
         */
        fun show(value: Any?): String = when (value) {
            null -> "null"
            is String -> JSONObject.quote(value)
            is DartSide.Answer.Success -> "success ${show(value.value)}"
            is DartSide.Answer.Error -> "error ${value.code} ${show(value.message)} ${show(value.details)}"
            is DartSide.Answer.NotImplemented -> "notImplemented"
            is DartSide.Answer.End -> "end"
            else -> JSONObject.wrap(bytesShown(value))?.toString() ?: value.toString()
        }

        /** Dart's Uint8List, also inside maps and lists, as its length and its first bytes in hex. */
        private fun bytesShown(value: Any?): Any? = when (value) {
            is ByteArray -> "Uint8List(${value.size}) " + value.take(16).joinToString("") { "%02x".format(it) } + if (value.size > 16) "…" else ""
            is Map<*, *> -> value.mapValues { bytesShown(it.value) }
            is List<*> -> value.map { bytesShown(it) }
            else -> value
        }

        @JvmStatic
        fun main(args: Array<String>) {
            // Running Start as a JUnit test lets the Robolectric runner set up the Android
            // environment before run reads standard input.
            val result = JUnitCore().run(Start::class.java)
            // Failure traces go to stderr, keeping stdout for the harness output, and the exit
            // code is 0 on success and 1 otherwise.
            result.failures.forEach { System.err.println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
