/*
 * Turns Flutter channel messages and callbacks into calls on Android WebView objects and other
 * platform objects, choosing each method's behavior from the kind fixed at construction. onMessage
 * unpacks positional list arguments, calls one platform object and replies once. reply reports
 * error lists through Failures.capture and passes any non-list reply to unnamed.a_2.z with a
 * channel-error text. accept, apply_2 and create handle executor shutdown, field reads and
 * executor lookup from ExecutorsRegistrar. No state is shared apart from kind, so an instance only
 * fits the interface methods whose casts match its kind; any other input fails with a
 * ClassCastException.
 */
package app.dispatch

import android.os.Message
import android.util.Log
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import io.flutter.plugin.common.BasicMessageChannel
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import util.Failures
import webview.flutter.WebViewError

/** Shared callback implementation; [kind] selects what each method does. */
@Suppress("FunctionName", "ClassNaming")
class ChannelDispatcher(val kind: Int) : BasicMessageChannel.MessageHandler<Any?>, q.a_2, k6.e_2, m1.j, O6.f, O6.e_2,
    BasicMessageChannel.Reply<Any?> {

    /**
     * The first argument is dropped, so this builds the same instance as the primary constructor.
     */
    constructor(ignored: Any?, kind: Int) : this(kind)

    /**
     * Does not consult kind, so it returns the registrar's components for every instance.
     */
    override fun a(registrar: ComponentRegistrar) = registrar.components

    override fun accept(input: Any?) {
        // Any kind other than 14 treats input as an ExecutorService; shutdown lets tasks already
        // submitted finish but accepts no new ones.
        when (kind) {
            14 -> {
                // Only verifies that the field is set.
                Objects.requireNonNull((input as J1.g0_2).b)
            }
            else -> (input as ExecutorService).shutdown()
        }
    }

    override fun apply_2(input: Any?): Any? {
        return when (kind) {
            4 -> {
                // The cast is to a nullable list, so null passes; the branch reads I.g0_2.C and
                // always returns null.
                input as List<*>?
                I.g0_2.C
                null
            }
            // This gives the runtime class, so a subclass instance yields the subclass's simple
            // name.
            12 -> (input as R1.q_2).javaClass.simpleName
            // The nested instance gets kind 15, which is the apply_2 branch that reads c from a
            // j1.a0_2; changing that number changes which branch it runs.
            13 -> l6.Q_2.k(l6.r_2.x((input as J1.G_2).s().b, ChannelDispatcher(15)))
            15 -> (input as j1.a0_2).c
            16 -> (input as o2.a_2).b
            else -> (input as o2.a_2).c
        }
    }

    override fun create(container: O6.c_2): Any? {
        return when (kind) {
            // Kind 22 maps to field c and kind 23 maps to field b, so the field names do not
            // follow the order of the kinds.
            21 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService
            22 -> ExecutorsRegistrar.c.get() as ScheduledExecutorService
            23 -> ExecutorsRegistrar.b.get() as ScheduledExecutorService
            else -> {
                // Every kind other than 21 to 23 reads ExecutorsRegistrar.a without using it and
                // returns P6.l_2.INSTANCE; container is never read.
                ExecutorsRegistrar.a
                P6.l_2.INSTANCE
            }
        }
    }

    override fun reply(input: Any?) {
        if (input is List<*>) {
            // Code, message and details are read from indices 0 to 2; a list of zero or one
            // element is ignored.
            if (input.size > 1) {
                val code = input[0] as String
                val message = input[1] as String
                val details = input[2] as String?
                Failures.capture(WebViewError(code, message, details))
            }
            // A list never reaches the channel-error call below; only non-list input, null
            // included, does.
            return
        }
        unnamed.a_2.z(
            "channel-error",
            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.DownloadListener.onDownloadStart'.",
            ""
        )
    }

    /**
     * Each kind unpacks positional list arguments and always replies once, either with a value
     * wrapped in a one-element list or with any Throwable turned into V8.m_2.f. Kinds 0 to 3 keep the
     * codes of a PigeonError, and the later kinds keep those of a WebViewError. Other errors carry
     * the class name, text, cause and stack trace.
     */
    override fun onMessage(input: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // Kinds 0 to 3 recognise PigeonError, 25 to 27 recognise WebViewError, and every other
        // kind runs the geolocation branch at the end.
        when (kind) {
            0 -> {
                // Argument casts sit outside the try, so a wrong argument type throws out of
                // onMessage and sends no reply.
                val point = (input as List<*>)[0] as I.t0_2
                val result = try {
                    // The value is widened to Double before it goes over the channel, so 3 arrives
                    // as 3.0.
                    listOf(point.c.toDouble())
                } catch (e: Throwable) {
                    if (e is PigeonError) {
                        V8.m_2.f(e.code, e.errorMessage, e.details)
                    } else {
                        V8.m_2.f(
                            e.javaClass.simpleName,
                            e.toString(),
                            unnamed.a_2.k("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e))
                        )
                    }
                }
                // reply.reply sits outside the try, so a failure while replying is not turned into an
                // error reply.
                reply.reply(result)
            }
            1 -> {
                val args = input as List<*>
                val factory = args[0] as I.F_2
                // The channel delivers Double values, which are narrowed here; for example 0.1
                // becomes the nearest Float.
                val x = (args[1] as Double).toFloat()
                val y = (args[2] as Double).toFloat()
                val result = try {
                    // Kind 1 behaves like kind 2 with a fixed third value of 0.15f.
                    listOf(factory.a(x, y, 0.15f))
                } catch (e: Throwable) {
                    if (e is PigeonError) {
                        V8.m_2.f(e.code, e.errorMessage, e.details)
                    } else {
                        V8.m_2.f(
                            e.javaClass.simpleName,
                            e.toString(),
                            unnamed.a_2.k("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e))
                        )
                    }
                }
                reply.reply(result)
            }
            2 -> {
                val args = input as List<*>
                val factory = args[0] as I.F_2
                val x = (args[1] as Double).toFloat()
                val y = (args[2] as Double).toFloat()
                // This third value comes from the caller, unlike kind 1.
                val size = (args[3] as Double).toFloat()
                val result = try {
                    listOf(factory.a(x, y, size))
                } catch (e: Throwable) {
                    if (e is PigeonError) {
                        V8.m_2.f(e.code, e.errorMessage, e.details)
                    } else {
                        V8.m_2.f(
                            e.javaClass.simpleName,
                            e.toString(),
                            unnamed.a_2.k("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e))
                        )
                    }
                }
                reply.reply(result)
            }
            3 -> {
                val selector = (input as List<*>)[0] as b0.b_2
                val result = try {
                    listOf(selector.a)
                } catch (e: Throwable) {
                    if (e is PigeonError) {
                        V8.m_2.f(e.code, e.errorMessage, e.details)
                    } else {
                        V8.m_2.f(
                            e.javaClass.simpleName,
                            e.toString(),
                            unnamed.a_2.k("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e))
                        )
                    }
                }
                reply.reply(result)
            }
            25 -> {
                val message = (input as List<*>)[0] as Message
                val result = try {
                    message.sendToTarget()
                    // A one-element list holding null still marks success when there is no return
                    // value.
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is WebViewError) {
                        // WebViewError passes its message property here, while the PigeonError
                        // branches pass errorMessage.
                        V8.m_2.f(e.code, e.message, e.details)
                    } else {
                        V8.m_2.f(
                            e.javaClass.simpleName,
                            e.toString(),
                            unnamed.a_2.k("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e))
                        )
                    }
                }
                reply.reply(result)
            }
            26 -> {
                val certificate = (input as List<*>)[0] as Certificate
                val result = try {
                    val encoded: ByteArray = try {
                        certificate.encoded
                    } catch (e: CertificateEncodingException) {
                        // The checked exception is wrapped and then caught by the outer catch, so
                        // the error reply carries RuntimeException as its class name and the
                        // wrapped cause in its text.
                        throw RuntimeException(e)
                    }
                    // The reply carries the certificate's encoded bytes as one element.
                    listOf(encoded)
                } catch (e: Throwable) {
                    if (e is WebViewError) {
                        V8.m_2.f(e.code, e.message, e.details)
                    } else {
                        V8.m_2.f(
                            e.javaClass.simpleName,
                            e.toString(),
                            unnamed.a_2.k("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e))
                        )
                    }
                }
                reply.reply(result)
            }
            27 -> {
                val callback = (input as List<*>)[0] as WebChromeClient.CustomViewCallback
                val result = try {
                    // Tells the WebView that the custom view has been hidden; the reply is null on
                    // success.
                    callback.onCustomViewHidden()
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is WebViewError) {
                        V8.m_2.f(e.code, e.message, e.details)
                    } else {
                        V8.m_2.f(
                            e.javaClass.simpleName,
                            e.toString(),
                            unnamed.a_2.k("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e))
                        )
                    }
                }
                reply.reply(result)
            }
            else -> {
                val args = input as List<*>
                val callback = args[0] as GeolocationPermissions.Callback
                val origin = args[1] as String
                // These are the last two positional arguments, read in order as allow and then
                // retain.
                val allow = args[2] as Boolean
                val retain = args[3] as Boolean
                val result = try {
                    // retain decides whether the WebView keeps this origin's allow decision for
                    // later requests.
                    callback.invoke(origin, allow, retain)
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is WebViewError) {
                        V8.m_2.f(e.code, e.message, e.details)
                    } else {
                        V8.m_2.f(
                            e.javaClass.simpleName,
                            e.toString(),
                            unnamed.a_2.k("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e))
                        )
                    }
                }
                reply.reply(result)
            }
        }
    }
}
