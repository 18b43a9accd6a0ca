// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger.
package io.flutter.plugin.common

import java.nio.ByteBuffer

interface BinaryMessenger {
    fun send(channel: String, message: ByteBuffer?) = send(channel, message, null)

    fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?)

    /**
     * No task-queue overload or makeBackgroundTaskQueue, unlike Flutter.
     */
    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)

    fun interface BinaryMessageHandler {
        fun onMessage(message: ByteBuffer?, reply: BinaryReply)
    }

    fun interface BinaryReply {
        fun reply(reply: ByteBuffer?)
    }

    /** A queue that channel handlers may run on (the platform thread here). */
    interface TaskQueue
}
