/*
 * Answers messages on a Flutter basic message channel by changing an InstanceManager, with
 * channelIndex choosing the action. Index 0 calls beforeRemove, then drops the strong instance
 * keyed by the Long in the first element of the message list. Every other index empties the
 * identifier, weak, strong and reference collections. The reply is [null] on success or a
 * three-element error list.
 */
package app.dispatch

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel

class CacheChannelHandler(val owner: InstanceManager, val channelIndex: Int) : BasicMessageChannel.MessageHandler<Any?> {

  override fun onMessage(message: Any?, result1: BasicMessageChannel.Reply<Any?>) {
    val channelResult = when (channelIndex) {
      0 -> {
        val b1 = owner
        @Suppress("UNCHECKED_CAST")
        val args = message as List<Any?>
        val l = args[0] as Long
        try {
          b1.beforeRemove()
          b1.strongInstances.remove(l)
          listOf(null)
        } catch (e: Throwable) {
          // An ApiError keeps its own code, message and details; any other throwable sends its
          // class name, its toString, and its cause with the stack trace.
          if (e is ApiError) {
            listOf(e.code, e.message, e.details)
          } else {
            listOf(
              e.javaClass.simpleName,
              e.toString(),
              "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
            )
          }
        }
      }

      else -> {
        val b1 = owner

        try {
          b1.identifiers.clear()
          b1.weakInstances.clear()
          b1.strongInstances.clear()
          b1.references.clear()
          listOf(null)
        } catch (e: Throwable) {
          if (e is ApiError) {
            listOf(e.code, e.message, e.details)
          } else {
            listOf(
              e.javaClass.simpleName,
              e.toString(),
              "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
            )
          }
        }
      }
    }
    result1.reply(channelResult)
  }
}
