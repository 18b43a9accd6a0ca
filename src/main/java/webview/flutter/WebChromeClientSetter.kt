/*
 * Serves Dart-side messages for the WebChromeClientImpl API, with one handler object per message
 * kind. Case 0 creates a new client bound to the owner and registers it with the instance manager
 * under the identifier Dart supplied. The other cases set one boolean feature flag on an existing
 * client. Arguments arrive as a list: the first element is the identifier or the client itself,
 * and the second is the flag. Once the argument casts succeed, the body's outcome becomes a
 * one-element list holding null on success, or a three-element error list if the body throws.
 */
package webview.flutter

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

/**
 * Handles the Dart-side calls for a [WebChromeClientImpl]; [caseIndex] selects which call this handler serves.
 */
class WebChromeClientSetter(
    val owner: ClientPigeonState,
    val caseIndex: Int
) : MessageHandler<Any?> {
    /**
     * Indices 0 to 4 are matched explicitly; any other value, including negatives, sets the prompt
     * flag.
     */
    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        when (caseIndex) {
            0 -> {
                val args = message as List<*>
                // The identifier must arrive as a Long; the argument casts sit outside the try, so
                // a malformed message throws here rather than producing an error reply.
                val identifier = args[0] as Long
                val result: List<Any?> = try {
                    // The identifier is chosen by the Dart side, so later messages can refer to
                    // this client through the instance manager.
                    owner.pigeonRegistrar
                        .instanceManager
                        .addDartCreatedInstance(
                            WebChromeClientImpl(owner),
                            identifier
                        )
                    // A call with no return value succeeds with the one-element list [null].
                    listOf(null)
                } catch (e: Throwable) {
                    // Error replies have three elements: code, message and details. A
                    // WebViewError supplies its own; any other throwable is reported by simple
                    // class name, toString, and its cause plus stack trace.
                    if (e is WebViewError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                // Success and error both reach the caller through this single reply call after the
                // try.
                reply.reply(result)
            }

            1 -> {
                val args = message as List<*>
                // Unlike case 0, the first argument is cast straight to WebChromeClientImpl rather
                // than read as an identifier.
                val pigeonInstance = args[0] as WebChromeClientImpl
                val toggle = args[1] as Boolean
                val result: List<Any?> = try {
                    // Only the property is assigned here; nothing else on the client is called, so
                    // the flag takes effect whenever the client next reads it.
                    pigeonInstance.isGeolocationEnabled = toggle
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is WebViewError) {
                        // Same three-element error encoding as case 0.
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                reply.reply(result)
            }

            2 -> {
                val args = message as List<*>
                val pigeonInstance = args[0] as WebChromeClientImpl
                val enabled = args[1] as Boolean
                val result: List<Any?> = try {
                    // Stores whether dialogs are enabled; as in case 1, a throw from the setter
                    // becomes an error reply.
                    pigeonInstance.isDialogsEnabled = enabled
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is WebViewError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                reply.reply(result)
            }

            3 -> {
                val args = message as List<*>
                val pigeonInstance = args[0] as WebChromeClientImpl
                val enabled = args[1] as Boolean
                val result: List<Any?> = try {
                    // Stores the console flag with the same argument layout: client first, boolean
                    // second.
                    pigeonInstance.isConsoleEnabled = enabled
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is WebViewError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                reply.reply(result)
            }

            4 -> {
                val args = message as List<*>
                val pigeonInstance = args[0] as WebChromeClientImpl
                val enabled = args[1] as Boolean
                val result: List<Any?> = try {
                    // Stores the fullscreen flag with the same argument layout and reply format.
                    pigeonInstance.isFullscreenEnabled = enabled
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is WebViewError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                reply.reply(result)
            }

            else -> {
                val args = message as List<*>
                val pigeonInstance = args[0] as WebChromeClientImpl
                val enabled = args[1] as Boolean
                val result: List<Any?> = try {
                    // Stores the prompt flag; this branch also serves every index not matched
                    // above.
                    pigeonInstance.isPromptEnabled = enabled
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is WebViewError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                // The reply list is [null] on success or the three error elements on failure.
                reply.reply(result)
            }
        }
    }
}
