@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media4

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.media.MediaCodec
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.net.wifi.WifiManager
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.PowerManager
import android.os.RemoteException
import android.util.LongSparseArray
import android.util.Range
import android.util.SparseArray
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.cardview.widget.CardView
import app.playback.AudioUtils
import app.thumbnail.IndexLongComparator
import app.thumbnail.TrackInfo
import app.videolog.EditorLog
import app.worker.TaskRunnable
import dev.fluttercommunity.plus.share.Share
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import dev.fluttercommunity.plus.share.ShareSuccessManager
import io.flutter.embedding.android.KeyCharacterCombiner
import io.flutter.embedding.android.KeyboardManager
import io.flutter.embedding.android.MotionEventTracker.MotionEventId
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.PriorityQueue
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Matcher
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.ThrowingCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import org.json.JSONException

/**
 * Which implemented interface is meaningful depends on kind: collect expects a Flow in primary and
 * a completion action in secondary, call expects kind 10's run state and task, and handleEvent
 * expects kind 22's channel and combiner.
 */
class PlaybackHelper : MethodChannel.MethodCallHandler, p1.g_2, p6.s_2, q5.d_2, KeyboardManager.Responder, u.k_2, Flow<Any?> {

    /**
     * Selects the role; constructors set it, and createFramebuffer, createContext, createSurface,
     * createSurfaceForContext, releaseContexts and toString branch on it (19 for direct EGL work,
     * 10 for the task wrapper).
     */
    @JvmField
    var kind: Int = 0

    /**
     * Holds the role's main input, for instance a Context, a File, a KeyEventChannel or a delegate
     * PlaybackHelper; methods cast it without type checks.
     */
    @JvmField
    var primary: Any? = null

    /**
     * For the lazy roles (wake and Wi-Fi locks, the unmodifiable map copy, the cached EGL context,
     * the offload flag) null here means the value has not been created yet.
     */
    @JvmField
    var secondary: Any? = null

    companion object {
        @JvmField
        var INSTANCE: PlaybackHelper? = null

        /**
         * Returns how many entries of index.samples lie between the two bounds, inclusive; samples
         * must be sorted ascending for Arrays.binarySearch, and the chosen groups must be
         * non-empty lists of indices into timestamps, since first() and last() throw on empty
         * lists.
         */
        @JvmStatic
        fun countFramesInRange(index: TrackInfo, timestamps: ArrayList<*>, groups: ArrayList<*>, firstGroup: Int, lastGroup: Int): Int {
            // Both bounds come from group edges: the first timestamp of the first group and the
            // last timestamp of the last group, each mapped through index.syncTimeFor.
            val start = index.syncTimeFor((timestamps[((groups[firstGroup] as List<*>).first() as Number).toInt()] as Number).toLong())
            val end = index.syncTimeFor((timestamps[((groups[lastGroup] as List<*>).last() as Number).toInt()] as Number).toLong())
            // Only the start bound is passed through groupOf; the end bound is searched as
            // syncTimeFor returned it.
            val startTime = index.groupOf(start)
            val times = index.samples
            // A miss returns -(insertion point) - 1, so -result - 1 gives the first sample not
            // below startTime: with samples [0, 100, 200, 300, 400] and startTime 150 the search
            // returns -3 and startIndex becomes 2.
            val startResult = Arrays.binarySearch(times, startTime)
            val startIndex = if (startResult < 0) -startResult - 1 else startResult
            val endResult = Arrays.binarySearch(times, end)
            // For the end bound a miss uses -result - 2, the last sample not above end: end 350
            // returns -5, giving 3, so count is 3 - 2 + 1 = 2 (samples 200 and 300); exact hits
            // are included on both sides.
            val count = (if (endResult < 0) -endResult - 2 else endResult) - startIndex + 1
            // When the end lies before the first sample at or after the start, the difference goes
            // negative and is clamped to 0.
            return if (count < 0) 0 else count
        }

        /**
         * Scales uniformly against the max box: cover takes the larger ratio so both sides reach
         * the box and one overflows, contain takes the smaller so both fit. For 1000x500 into
         * 200x200 the ratios are 0.2 and 0.4, so cover gives 400x200 and contain 200x100.
         */
        @JvmStatic
        fun scaleBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int, fitMode: String): Bitmap {
            val originalWidth = bitmap.width.toFloat()
            val originalHeight = bitmap.height.toFloat()
            val widthRatio = maxWidth / originalWidth
            val heightRatio = maxHeight / originalHeight
            // The mode is matched case-insensitively; any other value throws before a bitmap is
            // created.
            val scale = when (fitMode.lowercase(Locale.ROOT)) {
                "cover" -> maxOf(widthRatio, heightRatio)
                "contain" -> minOf(widthRatio, heightRatio)
                else -> throw IllegalArgumentException("scaleType must be 'cover' or 'contain'")
            }
            // toInt truncates, so fractional sizes round down; a result of 0 makes
            // createScaledBitmap throw IllegalArgumentException, and unchanged sizes can return
            // the source bitmap itself, which generateThumbnails checks before recycling.
            val scaledWidth = (originalWidth * scale).toInt()
            val scaledHeight = (originalHeight * scale).toInt()

            return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
        }

        /**
         * Lazily creates a partial wake lock on the first enabled call, keeps it in secondary,
         * then acquires it while playing with the lock enabled and releases it otherwise; the
         * block is synchronized on the controller so concurrent callers create at most one lock.
         */
        @JvmStatic
        fun updateWakeLock(controller: PlaybackHelper, enableWakeLock: Boolean, isPlaying: Boolean) {
            synchronized(controller) {
                // Creation is attempted only when enabled and no lock exists yet; primary must be
                // a Context here.
                if (enableWakeLock && controller.secondary as PowerManager.WakeLock? == null) {
                    val context = controller.primary as Context
                    if (context.checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
                        EGLHelper.logWarning("WakeLockManager", "WAKE_LOCK permission not granted, can't acquire wake lock for playback")
                        return
                    }
                    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
                    if (powerManager == null) {
                        EGLHelper.logWarning("WakeLockManager", "PowerManager is null, therefore not creating the WakeLock.")
                        return
                    }
                    val label = "ExoPlayer:WakeLockManager"
                    val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, label)
                    controller.secondary = wakeLock
                    // Non-reference-counted, so a single release undoes any number of earlier
                    // acquire calls and repeated updates never pile up holds.
                    wakeLock.setReferenceCounted(false)
                }

                // Null here means the lock was never created, because it was never enabled or
                // permission or PowerManager was missing, so there is nothing to release.
                val wakeLock = controller.secondary as PowerManager.WakeLock?
                if (wakeLock == null) {
                    return
                }

                if (enableWakeLock && isPlaying) {
                    // acquire() has no timeout, so the lock stays held until a later call with
                    // isPlaying or enableWakeLock false.
                    wakeLock.acquire()
                } else {
                    wakeLock.release()
                }
            }
        }

        /**
         * Checks the new options against the current ones in secondary for each entry of the map
         * in primary before storing them; the map is copied so the loop iterates a snapshot.
         */
        @JvmStatic
        fun updateOptions(helper: PlaybackHelper, options: t1.c_2) {
            for ((key, value) in HashMap(helper.primary as HashMap<Any?, Any?>)) {
                if (key != null) {
                    throw ClassCastException()
                }
                val keys = value as List<*>
                // The entry's value lists the keys that matter; both option sets are narrowed to
                // those keys with filterOptions and the narrowed results compared, and the new
                // options are stored only after every entry passes.
                if (filterOptions(options, keys) != filterOptions(helper.secondary as t1.c_2, keys)) {
                    throw NullPointerException()
                }
            }
            helper.secondary = options
        }

        /**
         * Tries each seek option in turn and returns the first frame obtained, converted to
         * ARGB_8888 when possible; a null result and a thrown error both count as a miss.
         */
        @JvmStatic
        fun extractFrame(helper: PlaybackHelper, retriever: MediaMetadataRetriever, timeUs: Long, preferredOption: Int): Bitmap? {
            // linkedSetOf keeps insertion order and drops duplicates, so preferredOption goes
            // first and is not tried twice when it equals one of the three sync options.
            val options = linkedSetOf(
                preferredOption,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                MediaMetadataRetriever.OPTION_PREVIOUS_SYNC,
                MediaMetadataRetriever.OPTION_NEXT_SYNC
            )
            for (option in options) {
                val frame = try {
                    retriever.getFrameAtTime(timeUs, option)
                } catch (e: Exception) {
                    null
                } ?: continue
                if (frame.config == Bitmap.Config.ARGB_8888) {
                    return frame
                }
                // If the copy fails the frame is returned in its own config rather than dropped.
                val converted = frame.copy(Bitmap.Config.ARGB_8888, false) ?: return frame
                // The source is recycled only when a distinct copy replaces it, so the caller ends
                // up owning one bitmap.
                if (converted !== frame) {
                    frame.recycle()
                }
                return converted
            }
            // No seek option produced a frame, so fall back to any frame.
            return try {
                // frameAtTime with no time argument lets the retriever pick any frame; the same
                // conversion rules apply as above.
                val frame = retriever.frameAtTime ?: return null
                if (frame.config != Bitmap.Config.ARGB_8888) {
                    val converted = frame.copy(Bitmap.Config.ARGB_8888, false)
                    if (converted != null) {
                        if (converted !== frame) {
                            frame.recycle()
                        }
                        return converted
                    }
                }
                frame
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Decodes one frame per timestamp in microseconds from a local file, scales and encodes
         * it, and reports progress after each attempt; output keeps the input order but leaves out
         * frames that failed.
         */
        @JvmStatic
        fun generateThumbnails(
            helper: PlaybackHelper,
            videoPath: String,
            outputFormat: String,
            quality: Int,
            scaleType: String,
            width: Int,
            height: Int,
            timestamps: ArrayList<*>,
            onProgress: (Double) -> Unit
        ): ArrayList<ByteArray> {
            val uri = Uri.fromFile(File(videoPath))
            val localConfiguration = if (uri != null) {
                j1.A_2(uri, null, null, Collections.EMPTY_LIST, l6.q0_2.e, null, -9223372036854775807L)
            } else {
                null
            }
            val mediaItem = j1.D_2("", j1.x_2(S4.d_2()), localConfiguration, j1.z_2(j1.y_2()), j1.G_2.B, j1.B_2.a)
            val size = timestamps.size
            // Pre-filled with nulls so each result can be written at its original position even
            // though timestamps are visited in another order.
            val results = ArrayList<ByteArray?>(size)
            for (i in 0 until size) {
                results.add(null)
            }
            var failedCount = 0
            // Indices are visited in the order IndexLongComparator defines over the timestamp
            // list; results still land in each index's own slot.
            val order = timestamps.indices.sortedWith(IndexLongComparator(1, timestamps as ArrayList<Long>))
            val extractor = B2.c_2(B2.a_2(helper.primary as Context, mediaItem))
            try {
                for ((index, position) in order.withIndex()) {
                    val timeUs = (timestamps[position] as Number).toLong()
                    try {
                        val startTime = System.currentTimeMillis()
                        // (500 + timeUs) / 1000 rounds microseconds to the nearest millisecond for
                        // non-negative times: 1234600 becomes 1235 and 1234400 becomes 1234. Each
                        // frame waits at most 30 seconds, and a timeout counts as a failure like
                        // any other exception.
                        val frame = (extractor.b((500 + timeUs) / 1000).get(30L, TimeUnit.SECONDS) as B2.b_2).b
                        val scaled = scaleBitmap(frame, width, height, scaleType)
                        try {
                            val bytes = encodeBitmap(scaled, outputFormat, quality)
                            results[position] = bytes
                            val elapsed = System.currentTimeMillis() - startTime
                            EditorLog.debug(
                                "ProVideoEditor-Thumbnail",
                                "\u2705 [$position]  Generated in $elapsed ms (${bytes.size} bytes)"
                            )
                        } finally {
                            // The frame is recycled only when scaling produced a separate bitmap;
                            // the scaled one is recycled after encoding in every case, even when
                            // encoding throws.
                            if (scaled !== frame) {
                                frame.recycle()
                            }
                            scaled.recycle()
                        }
                    } catch (e: Exception) {
                        // A failed frame leaves its slot null and the loop moves on to the next
                        // timestamp.
                        failedCount++
                        EditorLog.error(
                            "ProVideoEditor-Thumbnail",
                            "[$position] \u274c Frame failed at ${timeUs / 1000} ms: ${e.message}"
                        )
                    }
                    // Progress counts attempts, not successes: with four timestamps it reports
                    // 0.25, 0.5, 0.75 and 1.0.
                    onProgress.invoke((index + 1).toDouble() / timestamps.size)
                }
                // Only a total failure throws; an empty list returns an empty result and partial
                // failures just shrink the output.
                if (failedCount == timestamps.size && timestamps.isNotEmpty()) {
                    throw IllegalStateException("All ${timestamps.size} frames failed to extract")
                }
            } finally {
                // The extractor is closed even when the all-failed check or the progress callback
                // throws.
                extractor.close()
            }
            // filterNotNull drops failed slots, so the output can be shorter than timestamps and
            // positions no longer line up one-to-one.
            return results.filterNotNullTo(ArrayList<ByteArray>())
        }

        /**
         * Binds to one package's Custom Tabs service with BIND_AUTO_CREATE and BIND_WAIVE_PRIORITY
         * and returns bindService's result; the connection gets the application context before the
         * package check, so it is set even when the call throws.
         */
        @JvmStatic
        fun bindCustomTabsService(context: Context, packageName: String, connection: r.c_2): Boolean {
            connection.a = context.applicationContext
            val intent = Intent("android.support.customtabs.action.CustomTabsService")
            // An empty package cannot form an explicit intent, which service binding requires.
            if (packageName.isEmpty()) {
                throw IllegalArgumentException("Service Intents must be explicit")
            }
            intent.setPackage(packageName)
            return context.bindService(intent, connection, Context.BIND_AUTO_CREATE or Context.BIND_WAIVE_PRIORITY)
        }

        /**
         * Format matching ignores case, and anything other than png or webp, including unknown
         * names, is encoded as JPEG; quality is passed through unchanged and PNG ignores it.
         */
        @JvmStatic
        fun encodeBitmap(bitmap: Bitmap, format: String, quality: Int): ByteArray {
            val stream = ByteArrayOutputStream()
            val name = format.lowercase(Locale.ROOT)
            bitmap.compress(
                if (name == "png") Bitmap.CompressFormat.PNG
                else if (name == "webp") Bitmap.CompressFormat.WEBP
                else Bitmap.CompressFormat.JPEG,
                quality,
                stream
            )
            return stream.toByteArray()
        }

        /**
         * Keeps only entries whose keys appear in keys; listed keys missing from options are
         * ignored. For {a=1, b=2, c=3} with keys [a, c, d] the result holds a=1 and c=3.
         */
        @JvmStatic
        fun filterOptions(options: t1.c_2, keys: List<*>): t1.c_2 {
            val values = options.a
            val filtered = HashMap(values)
            val keySet = HashSet(keys)
            // The loop reads the original map's keys and removes from the copy, so removal never
            // disturbs the iteration.
            for (key in values.keys as Set<String>) {
                if (!keySet.contains(key)) {
                    filtered.remove(key)
                }
            }
            return t1.c_2(filtered)
        }
    }

    /**
     * Generic form used where kind alone decides the role, such as kind 10 in submitAndChain with
     * a run state and a task.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(context: Context, kind: Int, flag: Boolean) {
        this.kind = kind
        primary = context
    }

    /**
     * Kind 4: the share handler used by onMethodCall.
     */
    constructor(share: Share, manager: ShareSuccessManager) {
        kind = 4
        primary = share
        secondary = manager
    }

    /**
     * Kind 22: handleEvent forwards keys over the channel in primary, and the combiner in
     * secondary carries dead-key state between events.
     */
    constructor(channel: KeyEventChannel) {
        kind = 22
        secondary = KeyCharacterCombiner()
        primary = channel
    }

    /**
     * Kind 8 requires a non-null context, kind 28 accepts null, and every other kind keeps the raw
     * context plus an IO coroutine scope whose SupervisorJob keeps one failing child from
     * cancelling the others.
     */
    constructor(context: Context?, kind: Int) {
        this.kind = kind
        when (kind) {
            8 -> {
                primary = context!!.applicationContext
                secondary = m2.e_2(1)
            }
            28 -> primary = context?.applicationContext
            else -> {
                primary = context
                secondary = CoroutineScope(Dispatchers.IO + SupervisorJob())
            }
        }
    }

    /**
     * Atomic-file role: the backup path is the base path plus .bak, so state.json pairs with
     * state.json.bak.
     */
    constructor(file: File) {
        kind = 0
        primary = file
        secondary = File(file.path + ".bak")
    }

    /**
     * Kind 11 backs submitAndChain, 19 owns EGL contexts directly, 20 delegates EGL calls to a
     * fresh kind 19 instance, 23 backs pollEvent, 24 holds options for updateOptions, and other
     * kinds start with an empty map that unmodifiableCopy can snapshot.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> {
                primary = AtomicReference<Any?>(p6.D_2.b)
                secondary = p6.w_2(0)
            }
            19 -> {
                // createContext passes this context to EGLHelper.createEglContext on each request,
                // and the list records every created context for releaseContexts.
                primary = EGL14.EGL_NO_CONTEXT
                secondary = ArrayList<EGLContext>()
            }
            20 -> primary = PlaybackHelper(19)
            23 -> {
                primary = LongSparseArray<MotionEvent>()
                secondary = PriorityQueue<Long>()
            }
            24 -> {
                primary = HashMap<Any?, Any?>()
                secondary = t1.c_2.b
            }
            else -> primary = HashMap<Any?, Any?>()
        }
    }

    /**
     * Kind 8 with an explicit factory; g() builds its result from this context and the factory.
     */
    constructor(context: Context, factory: m2.e_2) {
        kind = 8
        primary = context.applicationContext
        secondary = factory
    }

    /**
     * Kind 27: copies, for each key in flags and in flags' order, the value stored under the same
     * key in values; the cast fails when a key has no value.
     */
    constructor(flags: j1.o_2, values: SparseArray<*>) {
        kind = 27
        primary = flags
        val flagArray = flags.a
        val selected = SparseArray<u1.a_2>(flagArray.size())
        for (i in 0 until flagArray.size()) {
            W5.a6_2.j(i, flagArray.size())
            val key = flagArray.keyAt(i)
            val value = values.get(key) as u1.a_2
            selected.append(key, value)
        }
        secondary = selected
    }

    /**
     * Kind 17: the pattern starts at (0, 0) alongside the crypto info in primary.
     */
    constructor(cryptoInfo: MediaCodec.CryptoInfo) {
        kind = 17
        primary = cryptoInfo
        secondary = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    constructor(matcher: Matcher, input: String) {
        kind = 13
        primary = matcher
    }

    /**
     * Kind 16: setCardPadding works on this card.
     */
    constructor(cardView: CardView) {
        kind = 16
        secondary = cardView
    }

    /**
     * Builds the read-only snapshot of primary once, under the instance lock, and returns the same
     * instance afterwards, so later changes to primary are not seen until clear resets secondary.
     */
    @Synchronized
    fun unmodifiableCopy(): Map<*, *> {
        if (secondary as Map<*, *>? == null) {
            secondary = Collections.unmodifiableMap(HashMap(primary as HashMap<Any?, Any?>))
        }
        return secondary as Map<*, *>
    }

    fun reset(message: String) {
        val callback = primary as I3.G_2
        callback.a = false
        callback.b = null
        (secondary as j1.O_2).x(message)
    }

    /**
     * Primary maps event ids to events and secondary is a min-heap of ids; events older than the
     * requested id are discarded, then the requested one is removed and returned, or null if
     * unknown. With ids {3, 5, 8} a request for 5 drops event 3, returns event 5 and leaves {8}.
     */
    fun pollEvent(data: MotionEventId): MotionEvent? {
        val time = data.id
        val events = primary as LongSparseArray<MotionEvent?>
        val times = secondary as PriorityQueue<Long>

        while (!times.isEmpty() && times.peek()!! < time) {
            events.remove(times.poll()!!)
        }
        // The matching id is taken off the heap separately, since the loop only removes ids
        // strictly below it.
        if (!times.isEmpty() && times.peek() == time) {
            times.poll()
        }
        val event = events.get(time)
        events.remove(time)
        return event
    }

    /**
     * Kind 19 destroys every context it created, then releases the thread's EGL state and
     * terminates the display, checking errors after each step; other kinds destroy only their
     * cached context and leave the display alive.
     */
    fun releaseContexts(display: EGLDisplay) {
        if (kind == 19) {
            val contextList = secondary as ArrayList<*>
            var i = 0
            while (i < contextList.size) {
                EGLHelper.destroyEglContext(contextList[i] as EGLContext, display)
                i++
            }
            EGL14.eglReleaseThread()
            EGLHelper.checkEglError("Error releasing thread")
            EGL14.eglTerminate(display)
            EGLHelper.checkEglError("Error terminating display")
        } else {
            val context = secondary as EGLContext?
            if (context != null) {
                EGLHelper.destroyEglContext(context, display)
            }
        }
    }

    /**
     * Accepts only 16 or 32, the byte lengths the message names for AES keys, and stores it in
     * primary for buildParameters; 24, for instance, throws.
     */
    @Throws(InvalidAlgorithmParameterException::class)
    fun setKeySize(keySize: Int) {
        if (keySize == 16 || keySize == 32) {
            primary = keySize
            return
        }
        val message = String.format(
            "Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
            keySize
        )
        throw InvalidAlgorithmParameterException(message)
    }

    /**
     * Stores the four values in the card's d rect, then passes CardView.a each value added to the
     * matching side of c: left 8 with c.left 4 gives 12.
     */
    fun setCardPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val cardView = secondary as CardView
        cardView.d.set(left, top, right, bottom)
        val contentPadding = cardView.c
        CardView.a(
            cardView,
            left + contentPadding.left,
            top + contentPadding.top,
            right + contentPadding.right,
            bottom + contentPadding.bottom
        )
    }

    /**
     * Moves the current base file aside before writing: with no backup yet the base becomes the
     * backup, while an existing backup is kept and the base deleted, so this call never overwrites
     * a backup.
     */
    @Throws(IOException::class)
    fun openForWrite(): AtomicFileOutputStream {
        val backupFile = secondary as File
        val baseFile = primary as File
        if (baseFile.exists()) {
            if (!backupFile.exists()) {
                // A failed rename only logs; the base is then opened and overwritten without a
                // backup.
                if (!baseFile.renameTo(backupFile)) {
                    EGLHelper.logWarning("AtomicFile", "Couldn't rename file $baseFile to backup file $backupFile")
                }
            } else {
                baseFile.delete()
            }
        }
        return try {
            AtomicFileOutputStream(baseFile)
        } catch (e: FileNotFoundException) {
            // On FileNotFoundException the parent directories are created and the open retried
            // once; mkdirs also returns false when the directory already exists, so a failure for
            // any other reason ends in IOException.
            val parentFile = baseFile.parentFile
            if (parentFile == null || !parentFile.mkdirs()) {
                throw IOException("Couldn't create $baseFile", e)
            }
            try {
                AtomicFileOutputStream(baseFile)
            } catch (e2: FileNotFoundException) {
                throw IOException("Couldn't create $baseFile", e2)
            }
        }
    }

    /**
     * Appends a task to a chain: getAndSet swaps a new future into primary and returns the
     * previous tail, so concurrent submissions each see a distinct predecessor and form one chain.
     */
    fun submitAndChain(callable: p6.s_2, taskExecutor: Executor): p6.h_2 {
        // The run state starts at NOT_RUN; the kind 10 wrapper runs the callable only if it can
        // move that state to STARTED, so the task runs at most once.
        val runState = p6.v_2(p6.u_2.NOT_RUN)
        runState.b = taskExecutor
        runState.a = this
        val task = PlaybackHelper(10, runState, callable)
        val newFuture = p6.M_2()
        val oldFuture = (primary as AtomicReference<Any?>).getAndSet(newFuture) as p6.F_2
        val taskFuture = p6.O_2()
        taskFuture.z = p6.N_2(taskFuture, task)
        oldFuture.b(taskFuture, runState)
        // A task future that is already done is returned directly; otherwise callers get a wrapper
        // linked to it.
        val outputFuture: p6.h_2
        if (taskFuture.isDone) {
            outputFuture = taskFuture
        } else {
            val wrapper = p6.A_2()
            wrapper.z = taskFuture
            taskFuture.b(wrapper, p6.t_2.INSTANCE)
            outputFuture = wrapper
        }
        // The same listener is registered on both the output future and the task future.
        val listener = TaskRunnable(taskFuture, newFuture, oldFuture, outputFuture, runState, 9)
        outputFuture.b(listener, p6.t_2.INSTANCE)
        taskFuture.b(listener, p6.t_2.INSTANCE)
        return outputFuture
    }

    /**
     * Same lazy create, acquire and release scheme as updateWakeLock, but for a high-performance
     * Wi-Fi lock and without synchronizing on the instance; creation still requires the WAKE_LOCK
     * permission.
     */
    fun updateWifiLock(enableWifiLock: Boolean, isPlaying: Boolean) {
        val context = primary as Context
        if (enableWifiLock && secondary as WifiManager.WifiLock? == null) {
            if (context.checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
                EGLHelper.logWarning("WifiLockManager", "WAKE_LOCK permission not granted, can't acquire wake lock for playback")
                return
            }
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            if (wifiManager == null) {
                EGLHelper.logWarning("WifiLockManager", "WifiManager is null, therefore not creating the WifiLock.")
                return
            }
            val tag = "ExoPlayer:WifiLockManager"
            val lock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, tag)
            secondary = lock
            lock.setReferenceCounted(false)
        }
        val wifiLock = secondary as WifiManager.WifiLock? ?: return
        if (enableWifiLock && isPlaying) wifiLock.acquire() else wifiLock.release()
    }

    /**
     * Only down and up events are forwarded; anything else is answered as unhandled at once.
     */
    override fun handleEvent(event: KeyEvent, callback: KeyboardManager.Responder.OnKeyEventHandledCallback) {
        val action = event.action
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            callback.onKeyEventHandled(false)
            return
        }
        // The combiner keeps dead-key state between calls, so it must see events in order; its
        // output is sent as the character field.
        val character = (secondary as KeyCharacterCombiner).applyCombiningCharacterToBaseCharacter(event.unicodeChar)
        val isKeyUp = action != KeyEvent.ACTION_DOWN
        val channel = primary as KeyEventChannel
        val reply = o8.g_2(callback, 5)
        val messageChannel = channel.channel
        val keyMap = HashMap<String, Any>()
        keyMap["type"] = if (isKeyUp) "keyup" else "keydown"
        keyMap["keymap"] = "android"
        keyMap["flags"] = event.flags
        // plainCodePoint uses meta state 0, the character without modifiers, while codePoint uses
        // the event's current meta state.
        keyMap["plainCodePoint"] = event.getUnicodeChar(0)
        keyMap["codePoint"] = event.unicodeChar
        keyMap["keyCode"] = event.keyCode
        keyMap["scanCode"] = event.scanCode
        keyMap["metaState"] = event.metaState
        keyMap["character"] = character.toString()
        keyMap["source"] = event.source
        keyMap["deviceId"] = event.deviceId
        keyMap["repeatCount"] = event.repeatCount
        messageChannel.send(keyMap, B3.d_2(reply, 4))
    }

    /**
     * Calls the auth service's transaction 2 with the token from primary and the bundle from
     * secondary; returns null on success, throws IOException when no bundle comes back and O.f0_2
     * with the Error string when booleanResult is false.
     */
    @Throws(O.f0_2::class, RemoteException::class, IOException::class)
    override fun c(binder: IBinder?): Any? {
        val service: com.google.android.gms.internal.auth.N_2? = if (binder == null) {
            null
        } else {
            // An in-process binder is used directly; otherwise a proxy is created for the same
            // interface name.
            val local = binder.queryLocalInterface("com.google.android.auth.IAuthManagerService")
            if (local is com.google.android.gms.internal.auth.N_2) {
                local
            } else {
                com.google.android.gms.internal.auth.r_2(binder, "com.google.android.auth.IAuthManagerService", 5)
            }
        }
        val token = primary as String
        val options = secondary as Bundle
        val proxy: O5.a_2 = service as com.google.android.gms.internal.auth.r_2
        val data = Parcel.obtain()
        data.writeInterfaceToken(proxy.c)
        data.writeString(token)
        com.google.android.gms.internal.auth.e_2.b(data, options)
        val reply = proxy.o(data, 2)
        val response = com.google.android.gms.internal.auth.e_2.a(reply, Bundle.CREATOR) as Bundle?
        reply.recycle()

        // The reply parcel is already recycled here; only the unparcelled bundle is read.
        if (response == null) {
            q5.a_2.c.I("Service call returned null.")
            throw IOException("Service unavailable.")
        }
        val error: String? = response.getString("Error")
        if (!response.getBoolean("booleanResult")) {
            throw O.f0_2(error)
        }
        return null
    }

    /**
     * Kind 10 task wrapper: the compareAndSet lets only the first caller start the callable; later
     * callers get B_2.z when it is set, or a new B_2.
     */
    @Throws(IOException::class, JSONException::class)
    override fun call(): p6.F_2 {
        val runState = primary as p6.v_2
        if (!runState.compareAndSet(p6.u_2.NOT_RUN, p6.u_2.STARTED)) {
            val cancelled = p6.B_2.z
            if (cancelled != null) {
                return cancelled
            }
            return p6.B_2()
        }
        return (secondary as p6.s_2).call()
    }

    /**
     * Upper end of the zoom Range in secondary; h() gives the lower end.
     */
    override fun d(): Float {
        return ((secondary as Range<*>).upper as Number).toFloat()
    }

    override fun g(): p1.h_2 {
        return p1.n_2(primary as Context, (secondary as m2.e_2).g())
    }

    override fun h(): Float {
        return ((secondary as Range<*>).lower as Number).toFloat()
    }

    /**
     * Ratios outside [h(), d()] fail require with IllegalArgumentException: with a range of 1.0 to
     * 8.0, 0.5 fails and 2.0 passes.
     */
    override fun l(zoomRatio: Float, requestControl: y.n1_2): Deferred<Unit> {
        val minZoom = h()
        require(zoomRatio <= d() && minZoom <= zoomRatio)
        val captureRequestOptions = mutableMapOf<CaptureRequest.Key<*>, Any>(CaptureRequest.CONTROL_ZOOM_RATIO to zoomRatio)
        // On API 34 and later the zoom settings override is added only when the camera lists it
        // among its available overrides.
        if (Build.VERSION.SDK_INT >= 34) {
            val cameraMetadata = (primary as y.j).b
            val availableOverrides = (cameraMetadata as C.b0_2)
                .c(CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES) as IntArray?
            if (availableOverrides != null &&
                availableOverrides.contains(CameraMetadata.CONTROL_SETTINGS_OVERRIDE_ZOOM)
            ) {
                captureRequestOptions[CaptureRequest.CONTROL_SETTINGS_OVERRIDE] =
                    CameraMetadata.CONTROL_SETTINGS_OVERRIDE_ZOOM
            }
        }
        return y.n1_2.h(requestControl, captureRequestOptions)
    }

    /**
     * Both the key size from setKeySize and the variant in secondary must be set, otherwise
     * GeneralSecurityException.
     */
    @Throws(GeneralSecurityException::class)
    fun buildParameters(): s6.r_2 {
        val keySize = primary as Int? ?: throw GeneralSecurityException("Key size is not set")
        if (secondary as s6.h_2? == null) {
            throw GeneralSecurityException("Variant is not set")
        }
        return s6.r_2(keySize, secondary as s6.h_2)
    }

    /**
     * The !! throws if the camera characteristics lack an active array size.
     */
    override fun n(): Rect {
        val cameraMetadata = (primary as y.j).b
        return (cameraMetadata as C.b0_2)
            .c(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!! as Rect
    }

    fun clear() {
        primary = null
        secondary = null
    }

    /**
     * Arguments that are not a map throw before any callback state changes.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val manager = secondary as ShareSuccessManager
        val arguments = call.arguments

        if (arguments !is Map<*, *>) {
            throw IllegalArgumentException("Map arguments expected")
        }
        val isCalledBack = manager.isCalledBack as AtomicBoolean
        // If the earlier result was already answered the flag is true and the new result just
        // takes its place; otherwise the pending earlier result is first answered with the
        // unavailable marker so it is not left waiting.
        if (isCalledBack.compareAndSet(true, false)) {
            SharePlusPendingIntent.result = ""
            isCalledBack.set(false)
            manager.callback = result as MethodChannel.Result
        } else {
            manager.callback?.success("dev.fluttercommunity.plus/share/unavailable")
            SharePlusPendingIntent.result = ""
            isCalledBack.set(false)
            manager.callback = result as MethodChannel.Result
        }

        try {
            // Only share is handled; any other method is reported as not implemented.
            if (call.method == "share") {
                (primary as Share).share(arguments)
                return
            }
            (result as MethodChannel.Result).notImplemented()
        } catch (throwable: Throwable) {
            (manager.isCalledBack as AtomicBoolean).set(true)
            // After a failure the flag is set and the callback cleared, so the next call does not
            // answer this result a second time; the error is reported here instead.
            manager.callback = null
            (result as MethodChannel.Result).error("Share failed", throwable.message, throwable)
        }
    }

    /**
     * Resets the same keys l sets, including the override key on API 34 and later.
     */
    override fun p(requestControl: y.n1_2): Deferred<Unit> {
        val keys = arrayListOf<CaptureRequest.Key<*>>(CaptureRequest.CONTROL_ZOOM_RATIO)
        if (Build.VERSION.SDK_INT >= 34) {
            keys.add(CaptureRequest.CONTROL_SETTINGS_OVERRIDE)
        }
        return requestControl.m(keys, y.m1_2.DEFAULT)
    }

    fun getFlag(flagId: Int): Boolean {
        return (primary as j1.o_2).a.get(flagId)
    }

    /**
     * Kind 19 generates one framebuffer, binds it and attaches the texture as color attachment 0
     * at mip level 0, checking GL errors after each call; the framebuffer is still bound on
     * return. Other kinds delegate to the helper in primary.
     */
    @Throws(GlException::class)
    fun createFramebuffer(textureId: Int, width: Int, height: Int): j1.s_2 {
        if (kind == 19) {
            val framebuffers = IntArray(1)
            GLES20.glGenFramebuffers(1, framebuffers, 0)
            EGLHelper.checkGlError()
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0])
            EGLHelper.checkGlError()
            GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0
            )
            EGLHelper.checkGlError()
            return j1.s_2(textureId, framebuffers[0], width, height)
        } else {
            return (primary as PlaybackHelper).createFramebuffer(textureId, width, height)
        }
    }

    /**
     * Kind 19 creates a new context on every call and records it for releaseContexts; other kinds
     * create one through the delegate on first use and return that same context afterwards,
     * ignoring any new arguments.
     */
    @Throws(GlException::class)
    fun createContext(egl: EGLDisplay, clientVersion: Int, configAttributes: IntArray): EGLContext? {
        return if (kind == 19) {
            val context = EGLHelper.createEglContext(
                primary as EGLContext,
                egl,
                clientVersion,
                configAttributes
            )
            (secondary as ArrayList<EGLContext>).add(context)
            context
        } else {
            if (secondary as EGLContext? == null) {
                secondary = (primary as PlaybackHelper).createContext(
                    egl,
                    clientVersion,
                    configAttributes
                )
            }
            secondary as EGLContext?
        }
    }

    override fun toString(): String {
        // For the kind 10 task wrapper the wrapped callable's text is shown.
        if (kind == 10) {
            return (secondary as p6.s_2).toString()
        }
        return super.toString()
    }

    /**
     * Kind 19 picks config and surface attributes from colorTransfer: 3 and 10 use the SDR config
     * with default attributes, 6 and 7 use the HDR config, and any other value throws
     * IllegalArgumentException. Other kinds delegate to the helper in primary.
     */
    @Throws(GlException::class)
    fun createSurface(egl: EGLDisplay, nativeWindow: Any, colorTransfer: Int, isEs31: Boolean): EGLSurface {
        return if (kind == 19) {
            var surfaceAttributes = EGLHelper.surfaceAttributesDefault
            val configAttributes: IntArray
            // 6 selects BT.2020 PQ output and 7 BT.2020 HLG output.
            if (colorTransfer != 3 && colorTransfer != 10) {
                if (colorTransfer != 7 && colorTransfer != 6) {
                    throw IllegalArgumentException("Unsupported color transfer: $colorTransfer")
                }
                configAttributes = EGLHelper.configAttributesHdr
                // With ES 3.1 the default surface attributes are kept; otherwise the PQ or HLG
                // extension must be present or a GlException is thrown.
                if (!isEs31) {
                    if (colorTransfer == 6) {
                        if (!EGLHelper.isBt2020PqExtensionSupported()) {
                            throw GlException("BT.2020 PQ OpenGL output isn't supported.")
                        }
                        surfaceAttributes = EGLHelper.surfaceAttributesPq
                    } else {
                        if (!EGLHelper.isEglExtensionSupported("EGL_EXT_gl_colorspace_bt2020_hlg")) {
                            throw GlException("BT.2020 HLG OpenGL output isn't supported.")
                        }
                        surfaceAttributes = EGLHelper.surfaceAttributesHlg
                    }
                }
            } else {
                configAttributes = EGLHelper.configAttributesSdr
            }
            val surface = EGL14.eglCreateWindowSurface(
                egl,
                EGLHelper.getEglConfig(egl, configAttributes), nativeWindow, surfaceAttributes, 0
            )
            EGLHelper.checkEglError("Error creating a new EGL surface")
            surface
        } else {
            (primary as PlaybackHelper).createSurface(egl, nativeWindow, colorTransfer, isEs31)
        }
    }

    @Throws(GlException::class)
    fun createSurfaceForContext(context: EGLContext, egl: EGLDisplay): EGLSurface {
        // Both branches create the same focused placeholder surface for the given context.
        return if (kind == 19) {
            EGLHelper.createFocusedPlaceholderEglSurface(context, egl)
        } else {
            primary as PlaybackHelper
            EGLHelper.createFocusedPlaceholderEglSurface(context, egl)
        }
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        val action = secondary as suspend FlowCollector<Any?>.(Throwable?) -> Unit
        try {
            (primary as Flow<Any?>).collect(collector)
        } catch (e: Throwable) {
            // If the upstream flow fails, the action runs with that error through a collector that
            // rejects emissions, and the error is then rethrown. On success the action runs once
            // with null.
            // invokeSafely is private to kotlinx-coroutines, so its body is here: an error from the
            // action carries the upstream error as suppressed.
            try {
                ThrowingCollector(e).action(e)
            } catch (actionError: Throwable) {
                if (actionError !== e) actionError.addSuppressed(e)
                throw actionError
            }
            throw e
        }
        // SafeCollector wraps the downstream collector so any emit from the action is checked
        // against the collecting coroutine's context; releaseIntercepted runs even when the action
        // throws.
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            safeCollector.action(null)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Returns v1.g_2.d unless the device runs API 29 or later, the sample rate is not -1, the
     * encoding is known and allowed at this API level, a channel mask exists and AudioFormat
     * accepts the values; after that, the answer comes from the offload check of the running API
     * level.
     */
    fun getOffloadSupport(format: j1.q_2, audioAttributes: j1.d_2): v1.g_2 {
        val sampleRate = format.H
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 29 && sampleRate != -1) {
            val context = primary as Context?
            val cached = secondary as Boolean?
            val isOffloadVariableRateSupported: Boolean
            // The variable-rate flag is read from AudioManager parameters once and cached in
            // secondary; without a context it is cached as false.
            if (cached != null) {
                isOffloadVariableRateSupported = cached
            } else {
                if (context != null) {
                    val parameters = AudioUtils.getAudioManager(context).getParameters("offloadVariableRateSupported")
                    // Only the exact reply offloadVariableRateSupported=1 counts as supported.
                    secondary = parameters != null && parameters == "offloadVariableRateSupported=1"
                } else {
                    secondary = false
                }
                isOffloadVariableRateSupported = secondary as Boolean
            }
            val mimeType = format.o!!
            val encoding = j1.J_2.c(mimeType, format.k)
            if (encoding != 0 && sdkInt >= AudioUtil.minSdkForEncoding(encoding)) {
                val channelMask = AudioUtil.channelMaskForCount(format.G)
                if (channelMask == 0) {
                    return v1.g_2.d
                }
                val audioFormat = try {
                    AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelMask(channelMask)
                        .setEncoding(encoding)
                        .build()
                } catch (e: IllegalArgumentException) {
                    return v1.g_2.d
                }
                if (sdkInt >= 33) {
                    val directPlaybackSupport = AudioManager.getDirectPlaybackSupport(audioFormat, audioAttributes.a())
                    // Bit 1 marks offload support; b receives true only when both low bits are
                    // set, as with DIRECT_PLAYBACK_OFFLOAD_GAPLESS_SUPPORTED (3).
                    if ((directPlaybackSupport and 1) == 0) {
                        return v1.g_2.d
                    }
                    val builder = I3.i_2()
                    builder.a = true
                    builder.b = (directPlaybackSupport and 3) == 3
                    builder.c = isOffloadVariableRateSupported
                    return builder.a()
                }
                if (sdkInt >= 31) {
                    val playbackOffloadSupport = AudioManager.getPlaybackOffloadSupport(audioFormat, audioAttributes.a())
                    // On API 31 and 32 a result of 0 means offload is not supported.
                    if (playbackOffloadSupport == 0) {
                        return v1.g_2.d
                    }
                    val builder = I3.i_2()
                    builder.a = true
                    builder.b = sdkInt > 32 && playbackOffloadSupport == 2
                    builder.c = isOffloadVariableRateSupported
                    return builder.a()
                }
                // API 29 and 30 only report yes or no, so b keeps the builder's default.
                if (!AudioManager.isOffloadedPlaybackSupported(audioFormat, audioAttributes.a())) {
                    return v1.g_2.d
                }
                val builder = I3.i_2()
                builder.a = true
                builder.c = isOffloadVariableRateSupported
                return builder.a()
            }
            return v1.g_2.d
        }
        return v1.g_2.d
    }
}
