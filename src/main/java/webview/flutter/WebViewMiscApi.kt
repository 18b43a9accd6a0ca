/*
 * Bundles many unrelated single-method callbacks into one class, so one instance, chosen by
 * caseIndex, can be passed wherever any of these interfaces is expected. The roles include a
 * Flutter message handler for a WebView client flag and string resolution, a camera surface
 * provider, and ffmpeg session, log and statistics callbacks. There are also cipher and component
 * factories, extractor factories, a reflective extractor loader, a retry policy that never
 * retries, a mapper, a decoder filter and a view focus check. Only onMessage, c, create,
 * createExtractors and loadConstructor read caseIndex; every other method behaves the same for
 * every index. Different methods match different numbers, so one index can select different
 * branches depending on which method is called.
 */
package webview.flutter

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaCodecInfo
import android.os.Build
import android.util.Log
import android.view.Surface
import android.view.View
import android.webkit.WebViewClient
import app.picker.DecoderLookup
import camera.CameraSurfaceProvider
import camera.CameraSurfaceRequest
import camera.internal.SurfaceCleanup
import cipherconfig.CipherOptions
import cipherimpl.ContextCipher
import codec.Codecs
import com.antonkarpenko.ffmpegkit.FFmpegKitFlutterPlugin
import com.antonkarpenko.ffmpegkit.FFmpegSession
import com.antonkarpenko.ffmpegkit.FFmpegSessionCompleteCallback
import com.antonkarpenko.ffmpegkit.FFprobeSession
import com.antonkarpenko.ffmpegkit.FFprobeSessionCompleteCallback
import com.antonkarpenko.ffmpegkit.LogCallback
import com.antonkarpenko.ffmpegkit.MediaInformationSession
import com.antonkarpenko.ffmpegkit.MediaInformationSessionCompleteCallback
import com.antonkarpenko.ffmpegkit.Statistics
import com.antonkarpenko.ffmpegkit.StatisticsCallback
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.it_nomads.fluttersecurestorage.ciphers.a_2
import com.it_nomads.fluttersecurestorage.ciphers.c_2
import com.it_nomads.fluttersecurestorage.ciphers.d_2
import com.it_nomads.fluttersecurestorage.ciphers.e_2
import com.it_nomads.fluttersecurestorage.ciphers.i_2
import O6.c_2 as ComponentSource
import O6.e_2 as Creator
import extractor.Extractor
import extractor.ExtractorsFactory
import extractor.configurable.ConfigurableExtractor
import extractor.fallback.FallbackExtractor
import extractor.standard.StandardExtractor
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply
import io.flutter.util.ViewUtils.ViewVisitor as FocusChecker
import mapping.Mapper
import results.Results
import retry.RetryPolicy
import transform.TransformInput
import transform.Transformer
import util.ExecutorProvider
import util.StringResolver
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.Locale

/**
 * Implements many small callbacks in one class; [caseIndex] selects the behaviour where a callback has several.
 */
class WebViewMiscApi(
    val caseIndex: Int
) : MessageHandler<Any?>, Transformer, Creator, FocusChecker, ExtractorsFactory,
    CameraSurfaceProvider, FFmpegSessionCompleteCallback, FFprobeSessionCompleteCallback,
    MediaInformationSessionCompleteCallback, LogCallback, StatisticsCallback,
    c_2, i_2, Mapper, RetryPolicy, DecoderLookup {

    /**
     * The first argument is ignored; only the index is kept.
     */
    constructor(source: Any?, caseIndex: Int) : this(caseIndex)

    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        // Index 0 sets the URL-loading return value on a client; any other index resolves a
        // string.
        when (caseIndex) {
            0 -> {
                val args = message as List<*>
                val client = args[0] as WebViewClient
                val value = args[1] as Boolean
                val result: List<Any?> = try {
                    // Only a UrlLoadingWebViewClient has this property; any other client throws
                    // IllegalStateException inside the try, so the caller gets an error reply
                    // headed by that class name instead of a crash.
                    if (client !is UrlLoadingWebViewClient) {
                        throw IllegalStateException("This WebViewClient doesn't support setting the returnValueForShouldOverrideUrlLoading.")
                    }
                    client.returnValueForShouldOverrideUrlLoading = value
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
                val text = args[0] as String
                val result: List<Any?> = try {
                    // The resolved text becomes the single element of the reply, e.g. [resolved];
                    // a throw from the resolver becomes an error reply.
                    listOf(StringResolver.resolve(text))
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
        }
    }

    override fun configureSurface(request: CameraSurfaceRequest) {
        // Detached texture so the surface can be provided without a GL context.
        val texture = SurfaceTexture(0)
        // Sized to the request's resolution before the surface is created and handed
        // over.
        texture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
        texture.detachFromGLContext()
        // The Surface wraps the texture, so both are passed on together to the cleanup object that
        // receives them.
        val surface = Surface(texture)
        // Ownership of the surface and texture passes to the request and the cleanup object;
        // nothing in this method releases them.
        request.provideSurface(surface, ExecutorProvider.directExecutor(), SurfaceCleanup(0, surface, texture))
    }

    override fun apply(session: FFmpegSession?) {
        // Each ffmpeg callback forwards its argument unchanged to a static method of the plugin,
        // null included.
        FFmpegKitFlutterPlugin.c(session)
    }

    override fun apply(session: MediaInformationSession?) {
        FFmpegKitFlutterPlugin.a(session)
    }

    override fun apply(log: com.antonkarpenko.ffmpegkit.Log?) {
        FFmpegKitFlutterPlugin.e(log)
    }

    override fun apply(statistics: Statistics?) {
        FFmpegKitFlutterPlugin.b(statistics)
    }

    override fun apply(session: FFprobeSession?) {
        FFmpegKitFlutterPlugin.d(session)
    }

    override fun transform(input: TransformInput): TransformInput {
        // Identity transform: the same input object comes back untouched.
        return input
    }

    @Throws(Exception::class)
    override fun c(context: Context, options: CipherOptions): a_2 {
        // Indices 19 and 20 select specific cipher classes; any other index falls back to d_2.
        // Each receives the same context and options.
        return when (caseIndex) {
            19 -> ContextCipher(context, options)
            20 -> e_2(context, options)
            else -> d_2(context, options)
        }
    }

    override fun create(container: ComponentSource): Any? {
        // Indices 5 to 7 delegate to the transport registrar and any other index to the
        // installations registrar, each given the same container.
        return when (caseIndex) {
            5 -> TransportRegistrar.c(container)
            6 -> TransportRegistrar.b(container)
            7 -> TransportRegistrar.a(container)
            else -> FirebaseInstallationsRegistrar.a(container)
        }
    }

    override fun createExtractors(): Array<out Extractor> {
        // Each call builds a new one-element array. Index 9 gets a ConfigurableExtractor built
        // with 0, index 11 a StandardExtractor, and any other index a FallbackExtractor.
        return when (caseIndex) {
            9 -> arrayOf<Extractor>(ConfigurableExtractor(0))
            11 -> arrayOf<Extractor>(StandardExtractor())
            else -> arrayOf<Extractor>(FallbackExtractor())
        }
    }

    /** Looks up the constructor of an optional extension extractor by reflection. */
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun loadConstructor(): Constructor<*>? {
        val constructor: Constructor<*>? = null
        // Any index other than 3 returns the MIDI extractor's no-argument constructor; if the
        // class is absent, ClassNotFoundException reaches the caller.
        return when (caseIndex) {
            // For index 3 the FLAC extractor is used only when the library's static isAvailable
            // returns true; otherwise the result is null. The constructor taking one int is looked
            // up but not invoked.
            3 -> if (true == Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                    .getMethod("isAvailable").invoke(null)
            ) {
                Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Extractor::class.java)
                    .getConstructor(Int::class.javaPrimitiveType)
            } else {
                constructor
            }

            else -> Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor::class.java)
                .getConstructor()
        }
    }

    override fun shouldRetry(currentRetry: Int, statusCode: Int, temporaryFailuresCount: Int, permanentFailuresCount: Int, maxRetries: Int): Boolean {
        // Declines every retry, whatever the counts.
        return false
    }

    override fun map(input: Any?): Any? {
        // The input is only cast to Void?, so any non-null argument throws ClassCastException;
        // otherwise the result is Results.DEFAULT.
        input as Void?
        return Results.DEFAULT
    }

    override fun findDecoders(mimeType: String): Codecs {
        // Starts from every decoder the registry knows for this MIME type, kept in registry order.
        val decoders = DecoderLookup.registry.findDecoders(mimeType)
        val collection: Collection<*> = decoders
        val list = ArrayList<Any?>()
        val size = collection.size
        var i = 0
        while (i < size) {
            val item = decoders[i]
            i++
            val info = item as MediaCodecInfo
            // Keeps only software decoders; falls back to all decoders when none is found.
            if (Build.VERSION.SDK_INT < 29 || !info.isSoftwareOnly) {
                val name = info.name.lowercase(Locale.ROOT)
                // On API 29 and above, a decoder flagged software-only is kept without a name
                // check. Otherwise the lowercased name must start with c2.android. or omx.google.,
                // or contain .sw. or software. For example OMX.google.h264.decoder becomes
                // omx.google.h264.decoder and is kept, while a name with none of these markers is
                // skipped.
                if (!name.startsWith("c2.android.") && !name.startsWith("omx.google.") &&
                    !name.contains(".sw.") && !name.contains("software")
                ) {
                    continue
                }
            }
            list.add(item)
        }
        // Because the filter falls back to the full list, the result is empty only when the
        // registry itself found no decoders.
        return Codecs.of(if (list.isNotEmpty()) list else collection)
    }

    override fun run(target: View): Boolean {
        // Returns true when this view or any of its descendants holds focus.
        return target.hasFocus()
    }
}
