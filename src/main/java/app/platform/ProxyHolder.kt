/*
 * ProxyHolder is one class that plays several unrelated roles, and the constructor used decides
 * what the four untyped fields hold and which methods work. The roles are a view-intent launcher
 * (buildLaunchIntent), a disk-cache editor (getFile, commitEdit), a video encoder factory that
 * tries a fallback chain of settings (createVideoEncoder feeding createEncoderConfig), a track
 * source that wraps some tracks in a limiter (getTrack, release), an active toggle (setActive) and
 * a lifecycle reporter over a message channel (setLifecycleState). Each method casts the fields to
 * the types its own constructor stored. Calling a method on an instance built by another
 * constructor fails with a ClassCastException or null error.
 */
package app.platform

import android.app.ActivityOptions
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaCodecInfo.EncoderCapabilities
import android.media.Spatializer
import android.media.metrics.LogSessionId
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray

import app.picker.CallContext
import app.picker.EncoderBuilder
import app.picker.EncoderSettings
import app.picker.VideoFactory
import app.picker.VideoRenderer
import app.ui.Owner
import app.media4.ActivityOptionsHolder
import app.media4.Factory
import app.media4.TaskQueue
import app.playback.ActiveRunnable
import app.playback.AudioUtils
import app.playback.SessionHandler
import app.session.SessionFactory
import app.spatial.RunnableExecutor
import app.handler.HandlerListener
import app.handle.Handle
import app.target.Target
import app.target.TargetCallback
import app.audio.Preconditions
import app.audio.MathUtils
import app.audio.NumberUtils
import app.media3.EncoderCandidate
import app.media3.EncoderMode
import app.videolog.EditorLog
import app.codec.EncoderProfile
import app.lookup.CodecLookup
import media.Format
import app.track.Limiter
import app.track.TrackWrapper
import app.events.MediaCodec
import app.callback.EncoderCallback
import app.tabs.SessionConfig
import app.browser.SessionBinder
import io.flutter.plugin.common.BinaryMessenger as Messenger
import util.ArgsBuilder
import app.common.util.Exif
import app.extractor.Listener
import app.extractor.Source
import app.extractor.TrackOutput
import app.cache.DiskLruCache
import app.cache.Entry
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StandardMessageCodec
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList

class ProxyHolder : VideoFactory, Source {

    private companion object {
        /**
         * Passed to the primary constructor by the Owner constructor, so that instance gets the
         * list-based setup and takes the list branch of setActive.
         */
        private const val TRACK_DOWNLOAD_RESPONSE = 4
    }

    /**
     * kind records which constructor ran. setActive is the only method that branches on it; every
     * other method reads the remaining fields by cast.
     */
    var kind: Int = 0
    var target: Any? = null
    var flag = false
    var extra: Any? = null
    var holder: Any? = null

    /**
     * Kind 8 builds a bare view intent with flag true. Any other kind gets an empty ArrayList in
     * target and a CopyOnWriteArrayList in extra.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            8 -> {
                target = Intent("android.intent.action.VIEW")
                extra = Exif(29)
                flag = true
            }
            else -> {
                target = ArrayList<Any?>()
                flag = false
                extra = CopyOnWriteArrayList<Any?>()
            }
        }
    }

    /**
     * The channel in holder is what setLifecycleState sends on. target and extra start null, so
     * the first non-null state always differs from both the stored state and the last sent value.
     */
    constructor(b: Messenger) {
        kind = 0
        val constVal = BasicMessageChannel(b, "flutter/lifecycle", StandardMessageCodec.INSTANCE, null)
        target = null
        extra = null
        flag = true
        holder = constVal
    }

    /**
     * extra is one written-flag per cache value, sized valueCount. It is only allocated while the
     * entry is not yet readable, and getFile is the only code that sets it.
     */
    constructor(d: DiskLruCache, c: Entry) {
        kind = 1
        this.holder = d
        this.target = c
        this.extra = if (c.readable) null else BooleanArray(d.valueCount)
    }

    /**
     * With a non-null config the intent is bound to the config's package and carries its session
     * binder. With null it matches the kind-8 setup of the primary constructor.
     */
    constructor(w: SessionConfig?) {
        kind = 8
        val intent = Intent("android.intent.action.VIEW")
        target = intent
        extra = Exif(29)
        flag = true
        w?.let {
            intent.setPackage((it.component as ComponentName).packageName)
            val c = it.session as SessionBinder
            val builder = Bundle()
            builder.putBinder("android.support.customtabs.extra.SESSION", c)
            intent.putExtras(builder)
        }
    }

    constructor(d: Handle, c: Target) {
        kind = 3
        holder = TargetCallback(this, 0)
        extra = d
        target = c
    }

    /**
     * flag is true only for the exact MIME string "video/avc", which later enables AVC profile
     * candidates. The looked-up requirement stays in extra, and createEncoderConfig reads it back
     * as its bitrate profile.
     */
    constructor(context: Context, s: String, inputSize: Int?) {
        this.kind = 5
        this.target = context
        this.flag = s == "video/avc"
        val requirement = CodecLookup.find(inputSize, s)
        this.extra = requirement
        val encoderBuilder = EncoderBuilder(context)
        encoderBuilder.fallbackEnabled = true
        if (requirement != null) {
            val bitrate = requirement.bitrate
            val bitrateMode = requirement.bitrateMode
            // Only the VBR and CBR bitrate modes are accepted. Any other value makes checkArgument throw.
            Preconditions.checkArgument(bitrateMode == EncoderCapabilities.BITRATE_MODE_VBR || bitrateMode == EncoderCapabilities.BITRATE_MODE_CBR)
            encoderBuilder.settings = EncoderSettings(bitrate, bitrateMode, -1, -1, 1.0f, -1, -1, -1L, -1, -1, -1)
        }
        holder = EncoderBuilder(encoderBuilder)
    }

    /**
     * All fields stay null and flag false when there is no context or audio manager, or when b is
     * true. Otherwise requireNonNull throws if the calling thread has no Looper, because the state
     * listener needs a handler on that thread.
     */
    constructor(context: Context?, runnable: Runnable, b: Boolean?) {
        kind = 2
        val manager: AudioManager? = if (context == null) null else AudioUtils.getAudioManager(context)
        if (manager == null || b != null && b) {
            target = null
            flag = false
            extra = null
            holder = null
        } else {
            val s: Spatializer = manager.spatializer
            target = s
            flag = s.immersiveAudioLevel != 0
            val handler = Handler(Objects.requireNonNull<Looper>(Looper.myLooper()))
            extra = handler
            val c2 = RunnableExecutor(runnable)
            holder = c2
            s.addOnSpatializerStateChangedListener(HandlerListener(handler, 2), c2)
        }
    }

    /**
     * The handler built on looper goes into holder and a second handler built on looper1 goes into
     * SessionHandler. The application context is kept rather than the passed context.
     */
    constructor(context: Context, looper: Looper, looper1: Looper, sessionFactory: SessionFactory, e: Factory) {
        kind = 6
        val constVal = context.applicationContext
        target = constVal
        val constValue = e.createHandler(looper, null)
        holder = constValue
        extra = SessionHandler(this, e.createHandler(looper1, null), sessionFactory)
    }

    constructor(p: Owner) : this(TRACK_DOWNLOAD_RESPONSE) {
        holder = p
    }

    /**
     * holder caches one TrackWrapper per track id for getTrack. release walks the same cache.
     */
    constructor(c: Source, d: Limiter) {
        kind = 7
        target = c
        this.extra = d
        holder = SparseArray<TrackWrapper>()
    }

    /**
     * Needs target to be an Intent, so only kind 8 and the SessionConfig constructor work here.
     * The returned holder carries the options bundle, or null when no ActivityOptions were
     * created.
     */
    fun buildLaunchIntent(): ActivityOptionsHolder {
        val intent = this.target as Intent
        // Putting a null binder makes the session key exist even without a session, so later calls
        // skip this step.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            intent.putExtras(
                Bundle().apply { putBinder("android.support.customtabs.extra.SESSION", null) },
            )
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", this.flag)
        intent.putExtras(Bundle())
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
        val h: Int = Build.VERSION.SDK_INT
        val bestLocales = LocaleList.getAdjustedDefault()
        // An empty locale list gives a null tag, and then no Accept-Language header is added.
        val languageTag = if (bestLocales.size() > 0) bestLocales.get(0).toLanguageTag() else null
        if (!TextUtils.isEmpty(languageTag)) {
            val headers: Bundle = if (intent.hasExtra("com.android.browser.headers")) {
                intent.getBundleExtra("com.android.browser.headers")!!
            } else {
                Bundle()
            }
            // An Accept-Language header already set by the caller is kept unchanged.
            if (!headers.containsKey("Accept-Language")) {
                headers.putString("Accept-Language", languageTag)
                intent.putExtra("com.android.browser.headers", headers)
            }
        }
        // The ActivityOptions are created once and stored in holder, so repeated calls reuse and
        // reconfigure the same object. Below SDK 34 nothing creates it here.
        if (h >= 34) {
            if (this.holder == null) {
                this.holder = ActivityOptions.makeBasic()
            }
            app.api34.Compat.configure(this.holder as ActivityOptions)
        }
        if (h >= 36) {
            if (this.holder == null) {
                this.holder = ActivityOptions.makeBasic()
            }
            // Background interaction is enabled unless the intent sets the disable extra to true.
            // A missing extra counts as false, which gives true here.
            app.api36.Compat.setBackgroundInteraction(this.holder as ActivityOptions, !intent.getBooleanExtra("androidx.browser.customtabs.extra.DISABLE_BACKGROUND_INTERACTION", false))
        }
        val it = this.holder as? ActivityOptions
        return ActivityOptionsHolder(14, intent, it?.toBundle())
    }

    /**
     * Reports this editor's edit as successful to the cache held in holder. Only the DiskLruCache
     * constructor provides that.
     */
    @Throws(IOException::class)
    fun commitEdit() {
        val e = this.holder as DiskLruCache
        DiskLruCache.completeEdit(e, this, true)
    }

    /**
     * Turns one fallback candidate into encoder settings on a fresh builder for target's context.
     * A profile with a bitrate mode other than VBR or CBR makes checkArgument throw.
     */
    fun createEncoderConfig(candidate: EncoderCandidate, f: Float?): EncoderBuilder {
        val bitrate: Int
        val bitrateMode: Int
        val profile = this.extra as EncoderProfile?
        if (profile != null) {
            bitrate = profile.bitrate
            bitrateMode = profile.bitrateMode
            Preconditions.checkArgument(bitrateMode == EncoderCapabilities.BITRATE_MODE_VBR || bitrateMode == EncoderCapabilities.BITRATE_MODE_CBR)
        } else {
            // Without a profile, bitrate -1 is used with mode VBR.
            bitrateMode = EncoderCapabilities.BITRATE_MODE_VBR
            bitrate = -1
        }
        val b = candidate.operatingRate
        val operatingRate: Int
        val priority: Int
        // A candidate rate gives priority -2, and no rate gives -1 for both fields. For example, a
        // capped candidate of 30 yields operatingRate 30 with priority -2. The "unset" candidate's
        // -2 yields operatingRate -2 with priority -2.
        if (b != null) {
            operatingRate = b.toInt()
            priority = -2
        } else {
            operatingRate = -1
            priority = -1
        }
        // Profile and level are only requested when encoding video/avc.
        val size: Pair<Int, Int>? = if (this.flag) {
            val profileId: Int? = when (candidate.mode) {
                EncoderMode.MAIN -> CodecProfileLevel.AVCProfileMain
                EncoderMode.BASELINE -> CodecProfileLevel.AVCProfileBaseline
                EncoderMode.ENCODER_DEFAULT -> null
            }
            if (profileId != null) {
                val frameRate = f ?: 30.0f
                // A missing frame rate counts as 30. For example, 30 fps gives level 4, 45 gives
                // level 4.2, and 90 gives level 5.
                val level = if (frameRate <= 30.0f) CodecProfileLevel.AVCLevel4 else if (frameRate <= 60.0f) CodecProfileLevel.AVCLevel42 else CodecProfileLevel.AVCLevel5
                Pair(profileId, level)
            } else {
                null
            }
        } else {
            null
        }
        val avcProfile: Int
        val avcLevel: Int
        // Without an AVC profile, both profile and level go to the settings as -1.
        if (size != null) {
            val first = size.first
            avcProfile = (first as Number).toInt()
            val second = size.second
            avcLevel = (second as Number).toInt()
        } else {
            avcProfile = -1
            avcLevel = -1
        }
        val settings = EncoderSettings(bitrate, bitrateMode, avcProfile, avcLevel, 1.0f, operatingRate, priority, -1L, -1, -1, -1)
        val encoderBuilder = EncoderBuilder(this.target as Context)
        encoderBuilder.fallbackEnabled = true
        encoderBuilder.settings = settings
        // Only the software candidate installs the callback; the hardware candidates keep the
        // builder default.
        if (candidate.software) {
            encoderBuilder.callback = EncoderCallback(this, 29)
        }
        return EncoderBuilder(encoderBuilder)
    }

    /**
     * Runs under the cache's lock and throws IllegalStateException unless this is still the
     * entry's current editor. It marks value 0 as written for an entry that is not yet readable,
     * and creates the cache directory before the dirty file is returned.
     */
    fun getFile(): File {
        val file: File
        synchronized(this.holder as DiskLruCache) {
            val entry = this.target as Entry
            if (entry.currentEditor !== this) {
                throw IllegalStateException()
            }
            if (!entry.readable) {
                (this.extra as BooleanArray)[0] = true
            }
            file = entry.dirtyFiles[0]
            (this.holder as DiskLruCache).directory.mkdirs()
        }
        return file
    }

    @Throws(CallContext::class)
    override fun createRenderer(q: Format, id: LogSessionId?): VideoRenderer {
        val h = this.holder as EncoderBuilder
        return h.createDefaultCodec(q, id)
    }

    override fun createVideoEncoder(f: Format, id: LogSessionId?): VideoRenderer {
        val rate = f.frameRate
        // -1, zero, negative and NaN rates all become null, because `!(rate > 0)` is true for NaN.
        val frameRate: Float? = if (rate == -1.0f || !(rate > 0.0f)) null else rate
        val isAvc = this.flag
        val size: Int
        // The abs check turns away infinity, which got past the previous line. A rate such as
        // 29.97 rounds to 30, 500 is capped at 240, and a missing or infinite rate uses 30.
        if (frameRate != null && Math.abs(frameRate) <= Float.MAX_VALUE && !(frameRate <= 0.0f)) {
            size = MathUtils.constrain(NumberUtils.roundToInt(frameRate), 1, 240)
        } else {
            size = 30
        }

        val mode = EncoderMode.ENCODER_DEFAULT
        // Three hardware attempts in the default mode come first. For AVC, main and baseline
        // profile attempts follow, and the software encoder always comes last.
        val candidate = arrayOf(
                EncoderCandidate("hw-fast-operating-rate", null, mode, false),
                EncoderCandidate("hw-capped-operating-rate", size, mode, false),
                EncoderCandidate("hw-operating-rate-unset", -2, mode, false)
        )
        val candidate2: ArrayList<EncoderCandidate> = ArgsBuilder.newArrayList(candidate)
        if (isAvc) {
            candidate2.add(EncoderCandidate("hw-main-profile", size, EncoderMode.MAIN, false))
            candidate2.add(EncoderCandidate("hw-baseline-profile", size, EncoderMode.BASELINE, false))
        }
        candidate2.add(EncoderCandidate("software-encoder", size, mode, true))
        var i = 0
        var lastError: CallContext? = null
        // The first candidate whose codec is created wins. A success after earlier failures is
        // logged with the failure count, and each failure replaces lastError.
        for (obj in candidate2) {
            i += 1

            try {
                val renderer: VideoRenderer = createEncoderConfig(obj, frameRate).createVideoCodec(f, id)
                if (i > 1) {
                    EditorLog.warn("ProVideoEditor-Renderer", "Video encoder fallback succeeded using '${obj.label}' after ${i - 1} failed attempt(s)")
                }
                return renderer
            } catch (c: CallContext) {
                lastError = c
                // An error code missing from the name table is logged as "invalid error code" and
                // does not fail the attempt loop.
                val reason = CallContext.codes.names.get(c.errorCode) ?: "invalid error code"
                EditorLog.warn("ProVideoEditor-Renderer", "Video encoder attempt '${obj.label}' failed ($reason): ${c.message}")
            }
        }
        // The last attempt's error is rethrown, so after all attempts fail the caller sees the
        // software encoder's failure.
        throw lastError ?: CallContext.fromThrowable(IllegalStateException("No video encoder attempts were available"))
    }

    /**
     * Any track type other than 3 or 5 sets flag. That decides whether release later ends the
     * cached wrappers.
     */
    override fun getTrack(trackId: Int, trackType: Int): TrackOutput {
        @Suppress("UNCHECKED_CAST")
        val tracks = this.holder as SparseArray<TrackWrapper>
        val source = this.target as Source
        if (trackType != 3 && trackType != 5) {
            this.flag = true
        }
        // Types other than 3 are fetched from the source on every call and are never cached.
        if (trackType != 3) {
            return source.getTrack(trackId, trackType)
        }
        // Tracks of type 3 are wrapped once per id and reused.
        val existing = tracks.get(trackId)
        if (existing != null) {
            return existing
        }
        val wrapper = TrackWrapper(source.getTrack(trackId, trackType), this.extra as Limiter)
        tracks.put(trackId, wrapper)
        return wrapper
    }

    override fun isInitialized(): Boolean {
        return (this.holder as EncoderBuilder).isInitialized()
    }

    override fun isReady(): Boolean {
        return (this.holder as EncoderBuilder).isReady()
    }

    override fun setListener(listener: Listener) {
        (this.target as Source).setListener(listener)
    }

    /**
     * The wrapped source is released first. Cached wrappers are marked ended only if getTrack was
     * ever asked for a type other than 3 and 5. For example, requesting only types 3 and 5 leaves
     * them not ended.
     */
    override fun release() {
        val constValue = this.holder as SparseArray<*>
        (this.target as Source).release()
        if (this.flag) {
            var i = 0
            while (i < constValue.size()) {
                val j = constValue.valueAt(i)
                (j as TrackWrapper).ended = true
                i += 1
            }
        }
    }

    /**
     * Kind 4 records the state in flag and ANDs each callback's enabled state with active. So
     * deactivating disables every callback, while reactivating re-enables none of them.
     */
    fun setActive(active: Boolean) {
        when (this.kind) {
            4 -> {
                this.flag = active
                val callbacks = this.target as ArrayList<*>
                val size = callbacks.size
                for (i in 0 until size) {
                    val callback = callbacks[i] as MediaCodec
                    callback.setEnabled(callback.enabled && active)
                }
            }
            else -> {
                val queue = this.holder as TaskQueue
                // Only a change of state posts to the queue: runnable 0 when turning on, 1 when
                // turning off. Repeated calls with the same value post nothing.
                if (active != this.flag) {
                    if (active) {
                        queue.post(ActiveRunnable(this, 0))
                        this.flag = true
                    } else {
                        queue.post(ActiveRunnable(this, 1))
                        this.flag = false
                    }
                }
            }
        }
    }

    /**
     * `target` holds the last requested state, `flag` the last `hasFocus`, and `extra` the last state
     * sent over the channel.
     */
    fun setLifecycleState(state: LifecycleState?, hasFocus: Boolean) {
        val lastState = this@ProxyHolder.target as LifecycleState?
        when {
            // A call with the same state and focus does nothing.
            lastState == state && hasFocus == this@ProxyHolder.flag -> return
            // A focus change with no state ever set only records the focus and sends nothing.
            state == null && lastState == null -> {
                this@ProxyHolder.flag = hasFocus
            }
            else -> {
                val lifecycle = when (state!!.ordinal) {
                    // State ordinal 1 resolves to RESUMED or INACTIVE depending on `hasFocus`.
                    1 -> if (hasFocus) LifecycleState.RESUMED else LifecycleState.INACTIVE
                    0, 2, 3, 4 -> state
                    else -> null
                }
                // The requested state is stored, not the resolved one, so a later focus change
                // with the same state can resolve differently.
                this@ProxyHolder.target = state
                this@ProxyHolder.flag = hasFocus
                // A message is sent only when the resolved state differs from the last one sent.
                // For example, ordinal 1 with focus going from true to false sends
                // "AppLifecycleState.resumed" and then "AppLifecycleState.inactive".
                if (lifecycle != this@ProxyHolder.extra) {
                    (this@ProxyHolder.holder as BasicMessageChannel<Any?>).send("AppLifecycleState." + lifecycle!!.name.lowercase(Locale.ROOT), null)
                    this@ProxyHolder.extra = lifecycle
                }
            }
        }
        return
    }
}
