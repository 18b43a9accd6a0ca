/*
 * Stands in for Dart on a running Flutter engine in Robolectric tests. It installs a dartReceiver
 * so every message the platform sends toward Dart is decoded, stored and reported. It also
 * dispatches method calls and pigeon messages as if Dart had sent them. Replies arrive through
 * callbacks; call and message turn them into blocking results by idling the main looper until the
 * callback fires or the timeout passes. Sending "listen" marks a channel as a stream, which
 * changes how later messages on it are read. events, calls and onReceive can be reached from
 * whichever thread delivers a message, so the lists are synchronized.
 */
package com.lorlelio.app

import android.os.Looper
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.StandardMethodCodec
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.Collections

/**
 * Plays Dart against a running Flutter activity's engine: sends method calls, and keeps what the
 * platform sends back (events on listened channels, messages on the lifecycle channel, method calls
 * on others).
 */
class DartSide(activity: FlutterActivity) {
    /** What a reply or an event held: a value, an error, notImplemented or the end of a stream. */
    sealed class Answer {
        data class Success(val value: Any?) : Answer()
        data class Error(val code: String, val message: String?, val details: Any?) : Answer()
        /**
         * send also reports NotImplemented when a reply buffer is null; End marks a null message
         * on a stream channel.
         */
        object NotImplemented : Answer()
        object End : Answer()
    }

    private val codec = StandardMethodCodec.INSTANCE
    private val dart = activity.flutterEngine!!.dartExecutor
    /**
     * Channels on which "listen" was sent; messages on them are read as method-codec envelopes.
     */
    private val streams = Collections.synchronizedSet(HashSet<String>())
    val events: MutableList<Pair<String, Answer>> = Collections.synchronizedList(ArrayList())
    val calls: MutableList<Pair<String, MethodCall>> = Collections.synchronizedList(ArrayList())
    /**
     * Called right after each item is stored, with an Answer for events and lifecycle messages or
     * a MethodCall for anything else.
     */
    var onReceive: (String, Any) -> Unit = { _, _ -> }

    init {
        // Every message reaching Dart is answered with a null reply once it has been stored and
        // reported.
        dart.dartReceiver = { channel, message, reply ->
            if (channel in streams || channel == "flutter/lifecycle") {
                // On a stream channel a null message is the end of the stream; lifecycle messages
                // are plain message-codec values, wrapped as Success.
                val answer = if (channel in streams) message?.let { decode(it) } ?: Answer.End
                else Answer.Success(StandardMessageCodec.INSTANCE.decodeMessage(message))
                events.add(channel to answer)
                onReceive(channel, answer)
            } else {
                // Every other channel is read as a method call that the platform makes on Dart.
                val call = codec.decodeMethodCall(message)
                calls.add(channel to call)
                onReceive(channel, call)
            }
            reply?.reply(null)
        }
    }

    /** Sends a call and hands its reply, whenever it comes, to [onReply]. */
    fun send(channel: String, method: String, arguments: Any? = null, onReply: (Answer) -> Unit) {
        // Marked before dispatching, so events the listen handler sends straight away are already
        // decoded as stream envelopes.
        if (method == "listen") streams.add(channel)
        // flip sets the limit to the encoded length and the position to zero, so the receiver
        // reads the call from its start.
        val message = codec.encodeMethodCall(MethodCall(method, arguments)).also { it.flip() }
        // A null reply buffer means no handler answered, and it is read as NotImplemented.
        dart.dispatchFromDart(channel, message) { onReply(it?.let { r -> decode(r) } ?: Answer.NotImplemented) }
    }

    /** Sends a call and runs the main looper until its reply comes (or [timeoutMs] passes). */
    fun call(channel: String, method: String, arguments: Any? = null, timeoutMs: Long = 5000): Answer? {
        var answer: Answer? = null
        send(channel, method, arguments) { answer = it }
        val end = System.currentTimeMillis() + timeoutMs
        // Each pass idles the main looper so queued replies run, then sleeps 5 ms so other threads
        // can post work; on timeout null is returned.
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (answer == null) Thread.sleep(5)
        }
        return answer
    }

    /** An object that Dart made, sent in a pigeon message as its identifier. */
    data class Instance(val identifier: Long)

    /** Pigeon's Dart codec: an [Instance] goes as type 128 and its identifier (both ways), every int as 64 bits. */
    private val pigeonCodec = object : StandardMessageCodec() {
        /**
         * An Instance is written as the byte 128 followed by its identifier, and an Int is widened
         * to Long, so every integer goes as 64 bits.
         */
        override fun writeValue(stream: ByteArrayOutputStream, value: Any?) = when (value) {
            is Instance -> stream.write(128).also { super.writeValue(stream, value.identifier) }
            is Int -> super.writeValue(stream, value.toLong())
            else -> super.writeValue(stream, value)
        }

        /**
         * The cast assumes the identifier after type 128 arrived as a 64-bit value.
         */
        override fun readValueOfType(type: Byte, buffer: java.nio.ByteBuffer) =
            if (type == 128.toByte()) Instance(readValue(buffer) as Long) else super.readValueOfType(type, buffer)
    }

    /** Sends a message on a basic message channel (pigeon's) and hands its reply to [onReply]. */
    fun sendMessage(channel: String, message: Any?, onReply: (Any?) -> Unit) {
        // A null message stays null instead of being flipped, and the reply is decoded with the
        // same pigeon codec.
        dart.dispatchFromDart(channel, pigeonCodec.encodeMessage(message)?.also { it.flip() }) { onReply(pigeonCodec.decodeMessage(it)) }
    }

    /** Sends a pigeon message and runs the main looper until its reply comes (or [timeoutMs] passes). */
    fun message(channel: String, message: Any?, timeoutMs: Long = 5000): Any? {
        var answer: Any? = null
        // A separate flag is needed because a pigeon reply may itself be null, so answer cannot
        // show that the reply arrived.
        var done = false
        sendMessage(channel, message) { answer = it; done = true }
        val end = System.currentTimeMillis() + timeoutMs
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!done) Thread.sleep(5)
        }
        return answer
    }

    /**
     * Iterating a synchronized list needs its lock, because the receiver may add to it while the
     * filter runs.
     */
    fun eventsOn(channel: String): List<Answer> = synchronized(events) { events.filter { it.first == channel }.map { it.second } }

    /**
     * decodeEnvelope returns the success value or throws FlutterException for an error envelope,
     * which becomes Answer.Error.
     */
    private fun decode(message: java.nio.ByteBuffer): Answer = try {
        Answer.Success(codec.decodeEnvelope(message))
    } catch (e: FlutterException) {
        Answer.Error(e.code, e.message, e.details)
    }
}
