/*
 * Gathers unrelated helpers into one class that implements several callback, factory and clock
 * interfaces, with static utilities in its companion. The static side copies a content URI into a
 * per-call cache folder, chaining sanitizeFileName, getFileExtension and getCanonicalFileInDir. It
 * also scans the base and split APKs for native library entries, schedules a daily task and pushes
 * app events through post-install, trigger, PACA and activation stages. Shared state sits in
 * AppEventState, guarded by its lock, and in SharedStore.instance. Instance members act as
 * subtitle decoder factory, component processor, profile response handler, clock and waveform task
 * launcher, and several of them return fixed values whatever their input.
 */
package app.common.util

import config.ConfigListener
import D4.C_2 as ConfigStore
import D4.t_2 as Feature
import D4.w_2 as Features
import config.Flags
import config.ServerConfig

import app.audio.ParameterRouter as IapParameterUtils

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.cardview.widget.CardView
import androidx.lifecycle.V_2
import androidx.lifecycle.Y_2

import com.google.firebase.components.ComponentRegistrar

import media.Format

import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Objects
import java.util.UUID
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import java.util.zip.ZipFile

import sdk.Analytics
import k4.K_2 as AutoLog
import sdk.FacebookError
import k4.G_2 as LogCategory
import sdk.RequestCallback
import auth.TokenManager as SharedStore
import k4.v_2 as ThreadPool
import sdk.UserProfile

import playback.TokenProvider

import appevents.AccessTokenAppId
import appevents.AppEventData
import appevents.AppEventState
import appevents.AppEventsExecutor
import appevents.EventCache
import parameters.ParameterType as IapParamKey
import parameters.ParameterStore as IapParams

import clock.TimeProvider
import seeking.ExtractorFactory
import links.LinkHandler
import subtitle.SubtitleDecoder
import subtitle.SubtitleDecoderFactory

import org.json.JSONException
import org.json.JSONObject

import Y6.e_2 as Logger

import kotlin.Pair as Pair2

import collect.ListUtils

import nativelib.ApkLibEntry

import bridge.PigeonRequest

import roundrect.RoundRectDrawable
import roundrect.RoundRectHelper

import app.media4.PlaybackHelper

import app.camera.DispatchingCallback

import callbacks.DailyCleanupTask

import strings.StringExtensions

import I4.a_2 as CrashReporter
import postinstall.PostInstall
import ondevice.GpsTriggers
import ondevice.PostInstallTask
import paca.PacaProcessor
import app.referrer.ReferrerClient
import referral.ReferrerListener
import tokentasks.AccessTokenTask
import iap.IapSettings
import components.ComponentProcessor
import components.RegisteredComponent
import app.cancel.CancelToken as ProbeTask
import events.ErrorCallback
import probe.Handle
import probe.WaveformRequest
import probing.WaveformRunnable
import app.audio2.CancelFlagCheck
import viewmodel.DefaultViewModel
import broadcast.LocalBroadcaster
import cache.SharedStoreCache
import spans.CustomSpan
import extractor.ExtractorInput as MediaSample
import extractor.Mp4VttParser
import extractor.SeekMap
import extractor.UnseekableSeekMap
import dvb.DvbParser
import tx3g.Tx3gParser
import ssa.SsaParser
import vobsub.VobsubParser
import subrip.SubripParser
import ttml.TtmlParser
import webvtt.WebvttParser

/**
 * One instance can be passed wherever any of the implemented interfaces is expected, so each
 * override below answers for a different caller.
 */
class MiscHelpers(val code: Int) :
    Y_2, TokenProvider, RequestCallback, ConfigListener,
    ComponentProcessor, TimeProvider, ExtractorFactory, LinkHandler, SubtitleDecoderFactory {

    companion object {

        @JvmField
        var primary: MiscHelpers? = null

        @JvmField
        var secondary: MiscHelpers? = null

        /* ---------------------------------------------------------
           Install referrer caching
           --------------------------------------------------------- */

        @JvmStatic
        fun getInstallReferrer(): String? {
            // The callback is built before the flag check because the listener needs it; it is
            // created even when no connection is started.
            val callback = ReferrerCallback(22)

            val prefs = ThreadPool.getApplicationContext()
                .getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)

            // The stored flag gates the connection: once it is true, no referrer connection is
            // started and only the stored value is read.
            if (!prefs.getBoolean("is_referrer_updated", false)) {
                val context = ThreadPool.getApplicationContext()
                val client = ReferrerClient(context)
                val listener = ReferrerListener(client, callback)
                try {
                    // Any exception from starting the connection is swallowed, so the method still
                    // falls through to reading the stored value.
                    client.startConnection(listener)
                } catch (x: Exception) {
                    // ignore
                }
            }

            // The value is read right after the connection is started, so it is whatever is stored
            // when this line runs, or null when nothing is stored.
            return ThreadPool.getApplicationContext()
                .getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                .getString("install_referrer", null)
        }


        /* ---------------------------------------------------------
           Uri → temporary cache file copy
           --------------------------------------------------------- */

        @JvmStatic
        fun copyUriToCacheFile(context: Context, uri: Uri): String? {
            // An IOException, SecurityException or IllegalArgumentException, including the one
            // getCanonicalFileInDir throws for a path outside the temp folder, becomes a null
            // result instead of propagating.
            return try {
                context.contentResolver.openInputStream(uri).use { input ->

                    // Create unique temp folder
                    val tempDir = File(context.cacheDir, UUID.randomUUID().toString())
                    // A fresh UUID folder per call keeps two copies with the same display name
                    // from overwriting each other.
                    tempDir.mkdir()
                    tempDir.deleteOnExit()

                    // Resolve file name
                    var name: String? = null
                    // Only the display name column is requested; a null cursor or an empty result
                    // leaves name null.
                    context.contentResolver
                        .query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                        ?.use { cursor ->
                            if (cursor.moveToFirst() && cursor.columnCount >= 1) {
                                // The display name is cut down to its last path segment, with '..'
                                // and '/' replaced, before it is joined to the temp folder.
                                name = sanitizeFileName(cursor.getString(0))
                            }
                        }

                    val extension = getFileExtension(context, uri)

                    // Example: display name 'scan.png' with MIME extension '.jpeg' gives
                    // 'scan.jpeg'; no display name and no extension gives 'image_picker.jpg';
                    // 'scan' with '.pdf' gives 'scan.pdf'.
                    val finalName: String = if (name == null) {
                        Log.w("FileUtils", "Cannot get file name for $uri")
                        "image_picker" + (extension ?: ".jpg")
                    } else {
                        if (extension != null) {
                            // Only the text from the last dot on is dropped, so 'a.b.png' keeps
                            // 'a.b' as its base.
                            val base = name!!.let {
                                val dot = it.lastIndexOf('.')
                                if (dot >= 0) it.substring(0, dot) else it
                            }
                            base + extension
                        } else name!!
                    }

                    // Canonical resolution rejects any final name that would land outside tempDir
                    // by throwing IllegalArgumentException, which the outer catch turns into null.
                    val destFile = getCanonicalFileInDir(
                        File(tempDir, finalName).path,
                        tempDir.canonicalPath
                    )

                    // Bytes are copied in 4096-byte chunks until read returns -1. The destination
                    // path is the value returned through both use blocks, and both streams are
                    // closed on every exit.
                    FileOutputStream(destFile).use { out ->
                        val buf = ByteArray(4096)
                        while (true) {
                            val bytes = input!!.read(buf)
                            if (bytes == -1) break
                            out.write(buf, 0, bytes)
                        }
                        out.flush()
                        destFile.path
                    }
                }
            } catch (e: IOException) {
                null
            } catch (e: SecurityException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            }
        }


        /* ---------------------------------------------------------
           Find available ABI directories inside all APKs
           --------------------------------------------------------- */

        @JvmStatic
        fun listAbiDirsInApks(context: Context, filename: String): Array<String> {
            // The separator is spliced into the pattern, so on a '/' system it reads lib/, then a
            // group of non-separator characters, then '/' and the filename; group 1 captures that
            // one path segment.
            val sep = File.separatorChar
            val pattern = Pattern.compile("lib$sep([^\\$sep]*)$sep$filename")
            // A set, so an ABI found in several APKs appears once; the returned array has no
            // defined order.
            val results = HashSet<String>()

            // Example: filename 'libx.so' and entry 'lib/arm64-v8a/libx.so' add 'arm64-v8a';
            // 'lib/a/b/libx.so' does not match because the group cannot span a separator.
            for (apk in getApkPaths(context)) {
                // An APK that cannot be opened is skipped rather than failing the whole scan.
                val zip = try {
                    ZipFile(File(apk), ZipFile.OPEN_READ)
                } catch (e: IOException) {
                    continue
                }

                val entries = zip.entries()
                while (entries.hasMoreElements()) {
                    val entryName = entries.nextElement().name
                    val matcher = pattern.matcher(entryName)
                    if (matcher.matches()) {
                        results.add(matcher.group(1))
                    }
                }
                zip.close()
            }
            return results.toTypedArray()
        }


        /* ---------------------------------------------------------
           Daily task scheduler
           --------------------------------------------------------- */

        @JvmStatic
        fun scheduleDailyTask() {

            // The return inside the lock leaves the whole method, so only a call that finds no
            // executor goes on to schedule the task; later calls schedule nothing.
            synchronized(AppEventState.lock()) {
                if (AppEventState.executor() != null) return

                val exec = ScheduledThreadPoolExecutor(1)
                // If the crash reporter has flagged AppEventState, the executor is never stored,
                // and the null check below then raises an error.
                if (!CrashReporter.isCrashing(AppEventState::class.java)) {
                    try {
                        AppEventState.scheduler = exec
                    } catch (t: Throwable) {
                        CrashReporter.handleThrowable(t, AppEventState::class.java)
                    }
                }
            }

            val task = DailyCleanupTask(10)

            val exec2 = AppEventState.executor()
                ?: error("Required value was null.")

            // The task runs at once (zero delay) and then every 86400 seconds, which is 24 hours,
            // on the single scheduler thread.
            exec2.scheduleAtFixedRate(task, 0L, 86400L, TimeUnit.SECONDS)
        }


        /* ---------------------------------------------------------
           Secure canonical file path resolution
           --------------------------------------------------------- */

        @JvmStatic
        @Throws(IOException::class)
        fun getCanonicalFileInDir(path: String, dir: String): File {
            // The canonical path resolves '..' segments and symbolic links before the prefix test,
            // so 'dir/../x' is checked at its real location.
            val f = File(path)
            // dir is compared as given, and copyUriToCacheFile passes an already canonical folder
            // path. The File returned is the one built from path, not the canonical one.
            if (!f.canonicalPath.startsWith(dir)) {
                throw IllegalArgumentException(
                    "Trying to open path outside of the expected directory. " +
                            "File: ${f.canonicalPath} was expected to be within directory: $dir."
                )
            }
            return f
        }


        /* ---------------------------------------------------------
           Sanitize filename
           --------------------------------------------------------- */

        @JvmStatic
        fun sanitizeFileName(s: String?): String? {
            // Null in gives null out.
            if (s == null) return null

            val dangerous = arrayOf("..", "/")
            // Only the last '/'-separated segment is kept; for 'a/b/c..txt' that is 'c..txt',
            // which the fold below turns into 'c_txt'.
            val raw = Pattern.compile("/").split(s).let { it[it.size - 1] }

            // Replacements run in array order, '..' first and then '/'.
            return dangerous.indices.fold(raw) { acc, i ->
                acc.replace(dangerous[i], "_")
            }
        }


        /* ---------------------------------------------------------
           Get all APK paths
           --------------------------------------------------------- */

        @JvmStatic
        fun getApkPaths(context: Context): Array<String> {
            val info = context.applicationInfo
            val splits = info.splitSourceDirs

            // The base APK always comes first, then the split APKs in the order the platform lists
            // them; with no splits the array has one element.
            return if (!splits.isNullOrEmpty()) {
                val all = arrayOfNulls<String>(splits.size + 1)
                all[0] = info.sourceDir
                splits.copyInto(all, 1)
                all as Array<String>
            } else arrayOf(info.sourceDir)
        }

        /**
         * Hands an app event to the executor, then runs the post-install,
         * GPS trigger and PACA processing and the activation check.
         */
        @JvmStatic
        fun logAppEvent(
            event: AppEventData,
            accessTokenAppId: AccessTokenAppId
        ) {
            val eventName = event.eventName
            val isImplicit = event.isImplicit
            val appId = AppEventState.appId
            val executorLogger = AppEventsExecutor.logger

            val tokenAppId = accessTokenAppId.appId
            // Each stage has its own crash-reporter check and try/catch, so a failure in one stage
            // is recorded and the later stages still run.
            if (!CrashReporter.isCrashing(AppEventsExecutor::class.java)) {
                try {
                    AppEventsExecutor.executor.execute(
                        AccessTokenTask(
                            2,
                            accessTokenAppId,
                            event
                        )
                    )
                } catch (t: Throwable) {
                    CrashReporter.handleThrowable(t, AppEventsExecutor::class.java)
                }
            }

            // Post-install processing needs both the feature switch and PostInstall's own enabled
            // check.
            val postInstallEnabled = Features.isEnabled(Feature.OnDevicePostInstallEventProcessing) &&
                    PostInstall.isEnabled()

            if (postInstallEnabled) {
                val postInstallAppId = accessTokenAppId.appId
                if (!CrashReporter.isCrashing(PostInstall::class.java)) {
                    try {
                        val postInstall = PostInstall.instance
                        if (!CrashReporter.isCrashing(postInstall)) {
                            var isAllowed = false
                            var failed = false
                            // Only implicit events need the name lookup; if that lookup throws,
                            // the failure is recorded and the event is dropped for this stage.
                            if (isImplicit) {
                                try {
                                    isAllowed = PostInstall.eventNames.contains(eventName)
                                } catch (t: Throwable) {
                                    CrashReporter.handleThrowable(t, postInstall)
                                    failed = true
                                }
                            }
                            // Outcomes: explicit event is queued; implicit event with a listed
                            // name is queued; implicit with an unlisted name, or with a failed
                            // lookup, is skipped.
                            if (!failed && (!isImplicit || isAllowed)) {
                                val exec = ThreadPool.getExecutor()
                                // The post-install work runs on the shared thread pool, not on the
                                // caller's thread.
                                exec.execute(PostInstallTask(postInstallAppId, event, 1))
                            }
                        }
                    } catch (t: Throwable) {
                        CrashReporter.handleThrowable(t, PostInstall::class.java)
                    }
                }
            }

            if (Features.isEnabled(Feature.GPSARATriggers)) {
                GpsTriggers.instance.processEvent(accessTokenAppId.appId, event)
            }

            if (Features.isEnabled(Feature.GPSPACAProcessing)) {
                val processor = PacaProcessor.instance
                if (!CrashReporter.isCrashing(processor)) {
                    try {
                        // The processor is set up lazily, on the first event that reaches this
                        // stage, and processes events only while enabled is true.
                        if (!PacaProcessor.initialized) PacaProcessor.initialize()
                        if (PacaProcessor.enabled) {
                            var jsonEventName: String? = null
                            try {
                                val json = event.json
                                if (json != null) {
                                    // A missing '_eventName' key throws JSONException, which is
                                    // logged and leaves the name null; process is still called,
                                    // with null.
                                    jsonEventName = json.getString("_eventName")
                                }
                            } catch (e: JSONException) {
                                Log.w(PacaProcessor.tag, "Failed to get event name from event.")
                            }
                            processor.process(tokenAppId, jsonEventName)
                        }
                    } catch (t: Throwable) {
                        CrashReporter.handleThrowable(t, processor)
                    }
                }
            }

            // The activation check applies only to explicit events; implicit events never read or
            // set the flag.
            if (!isImplicit) {
                var activated = false
                if (!CrashReporter.isCrashing(AppEventState::class.java)) {
                    try {
                        activated = AppEventState.activated
                    } catch (t: Throwable) {
                        CrashReporter.handleThrowable(t, AppEventState::class.java)
                    }
                }
                if (!activated) {
                    // The first explicit activation event sets the flag. Explicit events logged
                    // before it only produce a warning; they were already queued above and are not
                    // blocked.
                    if (eventName == "fb_mobile_activate_app") {
                        if (!CrashReporter.isCrashing(AppEventState::class.java)) {
                            try {
                                AppEventState.activated = true
                            } catch (t: Throwable) {
                                CrashReporter.handleThrowable(t, AppEventState::class.java)
                            }
                        }
                    } else {
                        val logger = Flags.logger
                        Logger.log(
                            LogCategory.APP_EVENTS,
                            "AppEvents",
                            "Warning: Please call AppEventsLogger.activateApp(...)" +
                                    "from the long-lived activity's onResume() method" +
                                    "before logging other app events."
                        )
                    }
                }
            }
        }


        /**
         * Each withParameter call takes the current bundle and params and returns a new pair that
         * the next call consumes, so the final pair carries every added key. The implicit-purchase
         * flag is always added, as '1' when IapSettings is enabled and '0' otherwise.
         */
        @JvmStatic
        fun addIapParameters(
            bundle: Bundle?,
            params: IapParams?,
            skipContentId: Boolean
        ): Pair2<Bundle?, IapParams?> {

            var autoLogValue = "0"
            var implicitValue = "0"

            // ---- is_implicit_purchase_logging_enabled
            if (IapSettings.isEnabled()) {
                implicitValue = "1"
            }
            val parameterMap = IapParams.registry

            val IAPParameters =
                IapParamKey.IAPParameters

            var result = IapParameterUtils.withParameter(
                IAPParameters, "is_implicit_purchase_logging_enabled",
                implicitValue, bundle, params
            )

            // ---- fb_content_id from the IAP product id
            val productIdValue = IapParameterUtils.getParameter(IAPParameters, "fb_iap_product_id", bundle, params)
            // A product id that is not a String is treated as absent.
            val productId = productIdValue as? String

            // The content id and its 'client_manual' source tag are added together, and only when
            // not skipped, the bundle has no fb_content_id and a String product id exists.
            if (!skipContentId) {
                // The check reads the caller's original bundle, not the one returned by the first
                // withParameter call.
                val existingContent = bundle?.getString("fb_content_id")
                if (existingContent == null && productId != null) {
                    val alias = "fb_content_id"
                    val withContentId = IapParameterUtils.withParameter(
                        IAPParameters, alias, productId, result.first as Bundle?, result.second as IapParams?
                    )
                    result = IapParameterUtils.withParameter(
                        IAPParameters,
                        "android_dynamic_ads_content_id",
                        "client_manual",
                        withContentId.first as Bundle?,
                        withContentId.second as IapParams?
                    )
                }
            }

            val currentBundle = result.first as Bundle?
            val currentParams = result.second as IapParams?

            // ---- is_autolog_app_events_enabled
            if (AutoLog.isEnabled()) {
                autoLogValue = "1"
            }

            // The autolog flag is always added last, '1' when AutoLog is enabled and '0'
            // otherwise.
            val autoLogResult = IapParameterUtils.withParameter(
                IAPParameters, "is_autolog_app_events_enabled",
                autoLogValue, currentBundle, currentParams
            )
            return Pair2(autoLogResult.first as Bundle?, autoLogResult.second as IapParams?)
        }

        @JvmStatic
        fun toWaveformMap(
            id: String,
            leftChannel: FloatArray,
            rightChannel: FloatArray?,
            startIndex: Int,
            progress: Double,
            sampleRate: Int,
            totalDuration: Int,
            samplesPerSecond: Int,
            isComplete: Boolean
        ): LinkedHashMap<String, Any> {
            // A LinkedHashMap keeps insertion order, so consumers see the keys in the order listed
            // here.
            val waveform: LinkedHashMap<String, Any> = linkedMapOf(
                Pair2("id", id),
                Pair2("leftChannel", ListUtils.toList(leftChannel)),
                Pair2("startIndex", startIndex),
                Pair2("progress", progress),
                Pair2("sampleRate", sampleRate),
                Pair2("totalDuration", totalDuration),
                Pair2("samplesPerSecond", samplesPerSecond),
                Pair2("isComplete", isComplete)
            )

            // When no right channel is given the key is left out entirely rather than mapped to
            // null.
            if (rightChannel != null) {
                waveform["rightChannel"] = ListUtils.toList(rightChannel)
            }

            return waveform
        }

        /**
         * Null is a no-op and an IOException from close is swallowed; any other exception still
         * propagates.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    // ignore
                }
            }
        }

        /**
         * Returns the first APK entry found for the library under any listed ABI, together with
         * the open ZipFile that holds it, or null.
         */
        @JvmStatic
        fun findNativeLibInApk(
            context: Context,
            abiList: Array<String>,
            filename: String,
            logger: PigeonRequest
        ): ApkLibEntry? {

            for (apkPath in getApkPaths(context)) {

                var apk: ZipFile? = null

                // Up to five attempts to open the APK
                repeat(5) {
                    // Once apk is non-null, the remaining attempts do nothing, so a successful
                    // first open means a single open.
                    if (apk == null) {
                        apk = try {
                            ZipFile(File(apkPath), ZipFile.OPEN_READ)
                        } catch (e: IOException) {
                            null
                        }
                    }
                }

                // An APK that failed all five attempts is skipped.
                if (apk == null) continue

                // For each pass abiList is searched in order, so the earliest listed ABI that has
                // the library wins; the outer repeat scans the same list up to five times.
                repeat(5) {
                    for (abi in abiList) {

                        val sep = File.separatorChar
                        val entryName = "lib$sep$abi$sep$filename"

                        val args = arrayOf<Any?>(entryName, apkPath)
                        val format =
                            "Looking for %s in APK %s..."

                        // Every probe is logged before its lookup, with the entry name and APK
                        // path filling the two placeholders.
                        logger.log(format, *args)

                        val entry = apk!!.getEntry(entryName)
                        if (entry != null) {

                            // On a hit the ZipFile stays open and goes to the caller inside the
                            // result, so closing it becomes the caller's job.
                            val result = ApkLibEntry(20, false)
                            result.zipFile = apk!!
                            result.entry = entry

                            return result
                        }
                    }
                }

                // Only APKs with no match are closed here.
                try {
                    apk!!.close()
                } catch (e: IOException) {
                    // ignore
                }
            }

            // Null means no APK held the library under any listed ABI.
            return null
        }

        @JvmStatic
        fun findAudioTrackIndex(extractor: MediaExtractor): Int {

            val trackCount = extractor.trackCount
            // Example: tracks video/avc then audio/mp4a-latm give 1; a track with no MIME key is
            // skipped; -1 means no audio track.
            for (index in 0 until trackCount) {

                val format = extractor.getTrackFormat(index)
                val mime = format.getString(MediaFormat.KEY_MIME)

                if (mime != null && StringExtensions.startsWith(mime, "audio/", false)) {
                    return index
                }
            }
            return -1
        }

        @JvmStatic
        fun getCachedSettings(): EventCache? {
            var cache: EventCache? = null

            // Read under the same lock scheduleDailyTask uses; null when the crash reporter has
            // flagged AppEventState or the read throws.
            synchronized(AppEventState.lock()) {
                if (!CrashReporter.isCrashing(AppEventState::class.java)) {
                    cache = try {
                        AppEventState.state
                    } catch (t: Throwable) {
                        CrashReporter.handleThrowable(t, AppEventState::class.java)
                        null
                    }
                }
            }

            return cache
        }

        @JvmStatic
        fun getFileExtension(context: Context, uri: Uri): String? {
            val extension: String? = try {
                // A null scheme makes the !! throw, and the catch turns that into null. Content
                // URIs take their extension from the resolver's MIME type, other URIs from the
                // extension in their path.
                if (uri.scheme!! == "content") {
                    val mime = MimeTypeMap.getSingleton()
                    val type = context.contentResolver.getType(uri)
                    mime.getExtensionFromMimeType(type)
                } else {
                    val intermediateUrl = Uri.fromFile(File(uri.path))
                    val fileExt = MimeTypeMap.getFileExtensionFromUrl(intermediateUrl.toString())
                    fileExt
                }
            } catch (x: Exception) {
                null
            }

            // An empty or missing extension gives null; otherwise a dot is prefixed, so 'png'
            // becomes '.png', the form copyUriToCacheFile appends to its base name.
            return if (extension != null && extension.isNotEmpty()) {
                "." + sanitizeFileName(extension)
            } else null
        }
    }


    /**
     * True only for CustomSpan instances; null gives false.
     */
    fun isCustomSequence(text: CharSequence?): Boolean =
        text is CustomSpan


    private fun consume(value: Any?) {

    }

    /**
     * Double-checked creation: the unlocked read serves the common case, and the second read
     * inside the lock keeps two threads from each building a store.
     */
    fun getSharedStore(): SharedStore {
        val existing = SharedStore.instance
        if (existing != null) return existing
        synchronized(this) {
            val current = SharedStore.instance
            if (current != null) return current
            // The store is built from the application context's local broadcaster and a new cache,
            // then published before it is returned.
            val broadcaster = LocalBroadcaster.getInstance(ThreadPool.getApplicationContext())
            val cache = SharedStoreCache(1)
            val created = SharedStore(broadcaster, cache)
            SharedStore.instance = created
            return created
        }
    }

    /**
     * Copies the card's elevation and padding flags onto its background drawable, then sets the
     * card padding from the drawable's values.
     */
    fun applyElevationPadding(
        helper: PlaybackHelper,
        elevation: Float
    ) {
        val drawable = helper.primary as RoundRectDrawable
        val card = helper.secondary as CardView

        val useCompatPadding = card.useCompatPadding
        val preventCornerOverlap = card.preventCornerOverlap

        // The drawable is recomputed and invalidated only when at least one of the three values
        // differs, so repeated calls with the same values do no redraw.
        val elevationChanged = elevation != drawable.elevation
        val compatPaddingChanged = drawable.useCompatPadding != useCompatPadding
        val cornerOverlapChanged = drawable.preventCornerOverlap != preventCornerOverlap

        if (elevationChanged || compatPaddingChanged || cornerOverlapChanged) {
            drawable.elevation = elevation
            drawable.useCompatPadding = useCompatPadding
            drawable.preventCornerOverlap = preventCornerOverlap
            drawable.updatePadding(null)
            drawable.invalidateSelf()
        }

        // Without compat padding the card gets zero padding on all four sides.
        if (!card.useCompatPadding) {
            helper.setCardPadding(0, 0, 0, 0)
        } else {
            val padded = helper.primary as RoundRectDrawable
            val paddedElevation = padded.elevation
            val cornerRadius = padded.cornerRadius

            val horizontal = RoundRectHelper.calculateHorizontal(
                paddedElevation,
                cornerRadius,
                card.preventCornerOverlap
            )

            val vertical = RoundRectHelper.calculateVertical(
                paddedElevation,
                cornerRadius,
                card.preventCornerOverlap
            )

            // Padding is rounded up to whole pixels; a horizontal value of 3.2 becomes 4.
            val x = Math.ceil(horizontal.toDouble())
            val y = Math.ceil(vertical.toDouble())

            // The horizontal value is passed first and third and the vertical value second and
            // fourth.
            helper.setCardPadding(
                x.toInt(),
                y.toInt(),
                x.toInt(),
                y.toInt()
            )
        }
    }

    /**
     * Returns a new list in the registrar's order. Each named component is rebuilt with the same
     * fields but a DispatchingCallback factory holding the name and the original component;
     * unnamed components pass through unchanged.
     */
    override fun process(registrar: ComponentRegistrar): List<RegisteredComponent> {
        val processed = ArrayList<RegisteredComponent>()

        for (component in registrar.components as List<RegisteredComponent>) {

            var current = component
            val name = current.name

            if (name != null) {
                val factory = DispatchingCallback(27, name, component)

                // Rebuild the component with the wrapping factory
                current = RegisteredComponent(
                    name,
                    current.providedInterfaces,
                    current.dependencies,
                    current.instantiation,
                    current.type,
                    factory,
                    current.publishedEvents
                )
            }

            processed.add(current)
        }

        return processed
    }

    /**
     * The time argument is ignored and the same constant is always returned.
     */
    override fun lastSampleTimeAfter(time: Long): Long =
        -9223372036854775807L


    /**
     * Builds an unseekable map from that same constant on every call.
     */
    override fun createClock(): SeekMap {
        return UnseekableSeekMap(-9223372036854775807L)
    }

    /**
     * Every requested model class gets a DefaultViewModel, whatever modelClass is.
     */
    override fun c(modelClass: Class<*>): V_2 {
        return DefaultViewModel()
    }

    /**
     * A null response logs a warning and returns without changing the profile.
     */
    override fun onMeResponse(json: JSONObject?) {

        val id = json?.optString("id")
        if (json == null || id == null) {
            Log.w("H", "No user ID returned on Me request")
            return
        }

        val link = json.optString("link")
        // The null fallback leaves pictureUrl null when the key is missing, so no picture URI is
        // parsed in that case.
        val pictureUrl = json.optString("profile_picture", null)

        val profile = UserProfile(
            id,
            json.optString("first_name"),
            json.optString("middle_name"),
            json.optString("last_name"),
            json.optString("name"),
            link?.let { l -> Uri.parse(l) },
            pictureUrl?.let { p -> Uri.parse(p) }
        )
        // The built profile is handed to the shared manager, replacing the current profile.
        Analytics.manager.getInstance().setProfile(profile, true)
    }

    override fun elapsedRealtimeMs(): Long = SystemClock.elapsedRealtime()

    /**
     * Microseconds come from truncating nanoseconds, so 1,999 ns becomes 1 µs; both
     * elapsedRealtime values count from boot, including time asleep.
     */
    override fun elapsedRealtimeMicros(): Long = TimeUnit.NANOSECONDS.toMicros(
        SystemClock.elapsedRealtimeNanos()
    )

    /**
     * System.nanoTime has an arbitrary origin, so nowMicros is meaningful only as a difference
     * between two readings and does not line up with elapsedRealtimeMicros.
     */
    override fun nowMicros(): Long = TimeUnit.NANOSECONDS.toMicros(
        System.nanoTime()
    )

    /**
     * Speed is fixed at 1 and seek notifications are ignored, so this clock never scales or jumps.
     */
    override fun playbackSpeedAt(time: Long): Float = 1f
    override fun onSeek(time: Long) {

    }

    fun startBackgroundTask(
        request: WaveformRequest,
        onResult: ErrorCallback,
        task: ProbeTask,
        onProgress: ErrorCallback,
        onError: ErrorCallback,
        enabled: Boolean
    ): Handle {

        // One flag object is shared by the worker and the returned Handle's CancelFlagCheck, which
        // is the link between caller and worker after start.
        val checkInvalidate = AtomicBoolean(false)

        val handler = Handler(Looper.getMainLooper())

        // The waveform worker runs on its own thread. The handler is bound to the main looper.
        Thread(
            WaveformRunnable(
                request, this, handler, checkInvalidate,
                enabled, task, onResult, onProgress, onError
            )
        ).start()

        return Handle(CancelFlagCheck(checkInvalidate, 1))
    }

    override fun onError(error: FacebookError) {
        Log.e("H", "Got unexpected exception: $error")
    }


    /**
     * A null MIME type matches none of the nine types and gives false. This list must stay in step
     * with createSubtitleDecoder and getCueReplacementBehavior, which throw for any type they do
     * not handle.
     */
    override fun supportsFormat(format: Format): Boolean {
        val mimeType = format.sampleMimeType
        return Objects.equals(mimeType, "text/x-ssa") ||
                Objects.equals(mimeType, "text/vtt") ||
                Objects.equals(mimeType, "application/x-mp4-vtt") ||
                Objects.equals(mimeType, "application/x-subrip") ||
                Objects.equals(mimeType, "application/x-quicktime-tx3g") ||
                Objects.equals(mimeType, "application/pgs") ||
                Objects.equals(mimeType, "application/vobsub") ||
                Objects.equals(mimeType, "application/dvbsubs") ||
                Objects.equals(mimeType, "application/ttml+xml")
    }

    /**
     * SSA, tx3g, VobSub and DVB parsers receive the format's initializationData; the others are
     * built without it. A null MIME type falls to the else branch and throws.
     */
    override fun createSubtitleDecoder(format: Format): SubtitleDecoder {

        val mimeType = format.sampleMimeType
        val initializationData = format.initializationData

        return when (mimeType) {
            "application/x-subrip" -> SubripParser()
            "text/x-ssa" -> SsaParser(initializationData)
            "text/vtt" -> WebvttParser(8)
            "application/x-mp4-vtt" -> Mp4VttParser(1)
            "application/ttml+xml" -> TtmlParser()
            "application/x-quicktime-tx3g" -> Tx3gParser(initializationData)
            "application/vobsub" -> VobsubParser(initializationData)
            "application/pgs" -> com.google.android.gms.internal.firebase_auth_api.e_2(13)
            "application/dvbsubs" -> DvbParser(initializationData)
            else -> throw IllegalArgumentException(
                "Unsupported MIME type: $mimeType"
            )
        }
    }

    /**
     * vtt, ssa, subrip and ttml map to 1; dvb, pgs, mp4-vtt, tx3g and vobsub map to 2; any other
     * type, including null, throws.
     */
    override fun getCueReplacementBehavior(format: Format): Int {

        val mimeType = format.sampleMimeType

        return when (mimeType) {
            "text/vtt" -> 1
            "text/x-ssa" -> 1
            "application/x-subrip" -> 1
            "application/ttml+xml" -> 1

            "application/dvbsubs" -> 2
            "application/pgs" -> 2
            "application/x-mp4-vtt" -> 2
            "application/x-quicktime-tx3g" -> 2
            "application/vobsub" -> 2

            else -> throw IllegalArgumentException(
                "Unsupported MIME type: $mimeType"
            )
        }
    }


    /**
     * Duration is reported as -1 for every input.
     */
    override fun getDurationUs(input: MediaSample): Long = -1L

    /**
     * Both refresh values are fixed strings and do not depend on any state.
     */
    override fun refreshKey(): String = "ig_refresh_token"

    override fun refreshPath(): String = "refresh_access_token"

    /**
     * Synchronized on the instance, so calls on one instance load the config one at a time. When
     * nothing is stored for the application id, a new default config is created on each such call.
     */
    @Synchronized
    fun getServerConfig(): ServerConfig {
        val config = ConfigStore.load(ThreadPool.getApplicationId())
        return if (config == null) ServerConfig.defaults.create() else config.serverConfig
    }
}
