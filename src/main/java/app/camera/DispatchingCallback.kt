/*
 * Gathers many unrelated single-method callbacks into one class. Each instance stores a kind code
 * and two captured values, payload and extra, and every method casts them to the types it expects.
 * Methods that serve more than one case branch on kind and the rest ignore it, so an instance
 * works only through the method that matches the values it was built with. The cases include
 * camera and GL renderer setup, codec scoring, handling a result bundle of permissions and tokens,
 * player preparation, traced component creation, event-store cleanup and loading, and chained task
 * continuations.
 */
package app.camera

import D2.B0_2
import D2.O_2
import D2.b0_2
import D2.f0_2
import D2.v_2
import D2.x_2
import D4.J_2
import D4.K_2
import D4.S_2
import D4.z_2
import G6.l_2
import H8.p0_2
import H8.y0_2
import I.A_2
import I.C0_2
import app.camerainfo.RangeSpec
import I.M0_2
import camera.CameraSurfaceRequest
import I.y_2
import J1.P
import L4.o_2
import O.X_2
import O.q0_2
import O.r0_2
import P1.n_2
import U.h_2
import V8.t_2
import W5.C5_2
import W5.E5_2
import W5.r7_2
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.media.MediaCodecInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.os.Trace
import android.text.TextUtils
import android.view.View
import com.google.android.gms.internal.firebase_auth_api.Q8_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseCommonRegistrar
import j1.D_2
import j1.Y_2
import j1.Z_2
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import l4.w_2
import loading.LoadData
import metrics.DropReason
import app.media4.j
import app.media4.p_2
import p6.F_2
import p6.H_2
import p6.r_2
import p6.s_2
import u0.i_2

/**
 * Shared implementation of several callback interfaces. [kind] selects the behaviour of the
 * methods that serve more than one case; [payload] and [extra] hold the captured values.
 */
class DispatchingCallback(
    @JvmField val kind: Int,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
) : s_2,
    x_2,
    p_2,
    i_2,
    q0_2,
    j,
    J_2,
    p1.g_2,
    M0_2,
    T.a_2,
    OnCompleteListener<Any?>,
    Continuation<Any?, Any?>,
    O6.e_2,
    m5.b_2,
    l5.g_2 {

    /**
     * Builds the kind 16 instance that b uses to initialise a Y.e_2 renderer with the given
     * dynamic range.
     */
    constructor(processor: Y.e_2, dynamicRange: RangeSpec) : this(16, processor, dynamicRange)

    /**
     * Builds the kind 17 instance for a Z.e_2 renderer. b reaches this case through its else
     * branch, so it also receives any kind other than 6, 8 or 16.
     */
    constructor(
        renderer: Z.e_2,
        dynamicRange: RangeSpec,
    ) : this(17, renderer, dynamicRange)

    /**
     * Scores a codec: 0 when O_2.h accepts it for the captured MIME type and profile,
     * Int.MAX_VALUE otherwise, so matching codecs always get the lower value.
     */
    override fun a(it: MediaCodecInfo): Int {
        val mimeType: String = payload as String
        val camcorderProfile = extra as j1.g_2
        return if (O_2.h(it, mimeType, camcorderProfile)) 0 else Int.MAX_VALUE
    }

    /**
     * Hands the source's a and b fields, together with the captured LoadData, to the received P.
     */
    override fun accept(o1: Any?) {
        val source = payload as J1.O_2
        val data = extra as LoadData
        (o1 as P).G(source.a, source.b, data)
    }

    /**
     * Reads JPEG quality (default 100) and rotation (default 0) from the first enabled use case,
     * so the list must not be empty or indexing throws. When v is null it returns a failed future
     * instead of building v_2.
     */
    override fun apply(t: Any?): F_2 {
        val oldRequest = payload as O.b_2
        val enabledUseCases = extra as ArrayList<*>
        val h0 = oldRequest.d as h_2
        val jpegQuality = (enabledUseCases[0] as X_2).b.g(X_2.g, 100) as Int
        val rotationDegrees = (enabledUseCases[0] as X_2).b.g(X_2.f, 0) as Int
        val c0Request = (h0.b as c0.d_2).v
        if(c0Request != null) {
            val request: Y.e_2 = c0Request.c as Y.e_2
            return T.g_2.e(r7_2.a(v_2(request, jpegQuality, rotationDegrees)))
        } else {
            val exception = Exception("Failed to take picture: pipeline is not ready.")
            return T.i_2(exception, 1)
        }
    }

    /**
     * Returns a label for the completer and arranges, per kind, for it to be completed later. Kind
     * 6 runs y_2 on cameraX's executor and passes it the elapsed time captured at this call. Kind
     * 8 only stores the completer in the shared reference, so whoever reads the reference
     * completes it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun b(completer: u0.h_2): Any =
        when (kind) {
            6 -> {
                val cameraX = payload as A_2
                val context = extra as Context
                val executor = cameraX.d
                val elapsedRealtime = SystemClock.elapsedRealtime()
                executor.execute(y_2(cameraX, context, executor, 1, completer, elapsedRealtime))
                "CameraX initInternal"
            }

            8 -> {
                val request = payload as CameraSurfaceRequest
                val surfaceReference = extra as AtomicReference<Any?>
                surfaceReference.set(completer)
                "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }

            16 -> {
                val glPreviewRenderer: Y.e_2 =
                    payload as Y.e_2
                val dynamicRange = extra as RangeSpec
                // The completer is passed to the renderer inside f0_2 and is completed there
                // rather than here.
                glPreviewRenderer.b(f0_2(glPreviewRenderer, dynamicRange, completer), B4.d_2(4))
                "Init GlRenderer"
            }

            else -> {
                val glPreviewRenderer: Z.e_2 =
                    payload as Z.e_2
                val dynamicRange = extra as RangeSpec
                glPreviewRenderer.b(f0_2(glPreviewRenderer, dynamicRange, completer), B4.d_2(4))
                "Init GlRenderer"
            }
        }

    @Suppress("UNCHECKED_CAST")
    override fun c(bundle: Bundle?) {
        val handler = payload as o_2
        val request = extra as L4.s_2
        val client: K_2? = handler.c
        if (client != null) {
            client.c = null
        }
        handler.c = null
        val fragmentListener = handler.d().e
        if (fragmentListener != null) {
            fragmentListener.a.s0.visibility = View.GONE
        }
        if (bundle != null) {
            val permissions: List<String> =
                bundle.getStringArrayList("com.facebook.platform.extra.PERMISSIONS") ?: t_2.a
            val requested: Set<String> = request.b ?: V8.v_2.a
            val idToken = bundle.getString("com.facebook.platform.extra.ID_TOKEN")
            if (requested.contains("openid") && (idToken == null || idToken.length == 0)) {
                handler.d().j()
                return
            }
            // When every requested permission was granted, a non-empty user id finishes at once
            // through handler.l. Otherwise the view is shown again and the access token is passed
            // to S_2.p with a v5.k_2 built from the bundle, handler and request. A missing access
            // token throws.
            if (permissions.containsAll(requested)) {
                val userId = bundle.getString("com.facebook.platform.extra.USER_ID")
                if (userId != null && userId.length != 0) {
                    handler.l(request, bundle)
                    return
                }
                val listener = handler.d().e
                if (listener != null) {
                    listener.a.s0.visibility = View.VISIBLE
                }
                val accessToken = bundle.getString("com.facebook.platform.extra.ACCESS_TOKEN")
                    ?: throw IllegalStateException("Required value was null.")
                S_2.p(v5.k_2(bundle, handler, request, 26), accessToken)
                return
            }
            // permissions that were requested but not granted
            val newPermissions = HashSet<String>()
            // Collects the requested permissions that were not granted. For example, requested
            // {email, friends} with granted [email] gives {friends}. That set is recorded through
            // handler.a and replaces request.b before d().j() runs.
            for (permission in requested) {
                if (!permissions.contains(permission)) {
                    newPermissions.add(permission)
                }
            }
            if (!newPermissions.isEmpty()) {
                handler.a("new_permissions", TextUtils.join(",", newPermissions))
            }
            request.b = newPermissions
        }
        handler.d().j()
    }

    /**
     * needsPrepare is false only when a player exists, its B0.f is null and item.e equals
     * controller.h. needsReload is false only when, in addition, item.b equals the media item at
     * the player's current index; an empty timeline compares against null.
     */
    override fun call(): F_2 {
        val controller = payload as B2.p_2
        val item = extra as B2.h_2
        var positionMs = item.f
        val player = controller.f
        val needsPrepare: Boolean
        if (player != null) {
            player.v0()
            needsPrepare = !(player.B0.f == null && item.e == controller.h)
        } else {
            needsPrepare = true
        }
        val needsReload: Boolean
        if (!needsPrepare) {
            val mediaItem: D_2 = item.b
            val current = controller.f!!
            val timeline: Z_2 = current.P()
            needsReload = !mediaItem.equals(
                if (timeline.p()) null else timeline.m(current.L(), current.a as Y_2, 0L).c
            )
        } else {
            needsReload = true
        }
        // the position is unset
        val unsetPosition = positionMs == -9223372036854775807L
        // Reload path: prepares with the item's position reset to 0, then runs B2.f on the
        // controller's handler once that future finishes. r_2 receives the source future and the
        // function before it is registered as a listener on prepareFuture.
        if (needsReload) {
            val resetItem = item.a(0L)
            val prepareFuture: u0.k_2 = r7_2.a(B2.g_2(controller, resetItem, needsPrepare, true))
            val function = B2.f(controller, unsetPosition, item)
            val handler: Handler = controller.c
            val executor: Executor = n_2(handler, 2)
            // continue asynchronously on the handler once the first step is done
            val future = r_2()
            future.z = prepareFuture
            future.A = function
            // Every executor except the p6.t_2 instance is wrapped in H_2 together with the
            // future.
            val listenerExecutor: Executor =
                if (executor !== p6.t_2.INSTANCE) H_2(executor, future) else executor
            prepareFuture.b.b(future, listenerExecutor)
            return future
        }
        val current = controller.f!!
        current.v0()
        B2.p_2.a(current.B0.i.d)
        // An unset position falls back to controller.i, and to 0 when that is unset too. For
        // example, item.f unset with controller.i = 5000 starts at 5000.
        if (unsetPosition) {
            positionMs = controller.i
            if (positionMs == -9223372036854775807L) {
                positionMs = 0L
            }
        }
        val positionedItem = item.a(positionMs)
        return r7_2.a(B2.g_2(controller, positionedItem, needsPrepare, needsReload))
    }

    /**
     * Kind 24 builds a j7.a_2 from name and a value read through the container's Context, chosen
     * by extractor.a: 6 gives the target SDK, 7 the minimum SDK, 8 the device form factor, and any
     * other value the installer package name mapped by FirebaseCommonRegistrar.a. Each case gives
     * an empty string when its data is missing.
     */
    override fun create(container: O6.c_2): Any? =
        when (kind) {
            24 -> {
                val name = payload as String
                val extractor = extra as p0_2
                val context = (container as C1.k_2).a(Context::class.java) as Context
                val value: String = when (extractor.a) {
                    6 -> {
                        val applicationInfo: ApplicationInfo? = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }

                    7 -> {
                        val applicationInfo: ApplicationInfo? = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }

                    8 -> {
                        val sdkInt = Build.VERSION.SDK_INT
                        // Checks run in order, so a device that reports both television and watch
                        // gets tv. The embedded feature is checked only from API 26.
                        if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                            "tv"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            "watch"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            "auto"
                        } else if (sdkInt >= 26 &&
                            context.packageManager.hasSystemFeature("android.hardware.type.embedded")
                        ) {
                            "embedded"
                        } else {
                            ""
                        }
                    }

                    else -> {
                        val installerPackageName =
                            context.packageManager.getInstallerPackageName(context.packageName)
                        if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }
                j7.a_2(name, value)
            }

            else -> {
                // Wraps component.f.create in a trace section named by the captured name. The
                // finally block ends the section even when create throws.
                val name = payload as String
                val component = extra as O6.b_2
                try {
                    Trace.beginSection(name)
                    component.f.create(container)
                } finally {
                    Trace.endSection()
                }
            }
        }

    override fun d(result: r0_2) {
        // Both kinds pass the captured observer to target.d. They differ only in the type the
        // observer is cast to, and result is not used.
        when (kind) {
            7 -> {
                val observer = payload as C0_2
                val target = extra as q0_2
                target.d(observer)
            }
            else -> {
                val observer = payload as l_2
                val target = extra as q0_2
                target.d(observer)
            }
        }
    }

    override fun e(l: I.l_2) {
        val glPreviewRenderer: Y.e_2 =
            payload as Y.e_2
        val request = extra as CameraSurfaceRequest

        var e: a0.g_2 = a0.g_2.DEFAULT
        // YUV is chosen only when request.dynamicRange.is10BitHdr() and l.d are both true.
        if (request.dynamicRange.is10BitHdr() && l.d) {
            e = a0.g_2.YUV
        }

        // a0.j.d and a0.j.c run on every call. renderer.k(m) runs only when the chosen mode
        // differs from l, and l is updated before that call.
        val renderer = glPreviewRenderer.a
        a0.j.d(renderer.a, true)
        a0.j.c(renderer.c)
        if (renderer.l != e) {
            renderer.l = e
            renderer.k(renderer.m)
        }
    }

    override fun f(): Any? {
        when (kind) {
            // Deletes all the given event ids with one statement. An empty iterable skips the
            // query.
            25 -> {
                val scheduler = payload as k5.j
                val deleteOpt = extra as Iterable<*>
                val sliceState = scheduler.c as l5.i_2
                if (deleteOpt.iterator().hasNext()) {
                    val where = "DELETE FROM events WHERE _id in " + l5.i_2.j(deleteOpt)
                    val statement = sliceState.b().compileStatement(where)
                    statement.execute()
                }
                return null
            }

            else -> {
                // For each map entry, records the count (the value, which must be an Int) under
                // its key with reason INVALID_PAYLOD.
                val scheduler = payload as k5.j
                for (entry in (extra as HashMap<*, *>).entries) {
                    val store = scheduler.i
                    val count = (entry.value as Int).toLong()
                    val reason = DropReason.INVALID_PAYLOD
                    val key = entry.key as String
                    (store as l5.i_2).g(count, reason, key)
                }
                return null
            }
        }
    }

    override fun g(): p1.h_2 {
        val base = payload as m1.b_2
        val f = extra as Q8_2
        return N8.g_2(base, f)
    }

    @Throws(GeneralSecurityException::class)
    fun h(key: r6.g_2): Any? {
        val f = payload as A6.F_2
        val glTextureProcessor = extra as A6.G_2
        // Passes key.a() and glTextureProcessor.a() to f.a. A GeneralSecurityException from that
        // call propagates to the caller.
        return f.a(key.a(), glTextureProcessor.a(),)
    }

    fun createFrameProcessor(callback: H8.l_2) {
        val owner = payload as H8.n_2
        val listener = extra as y0_2
        // owner.a is cleared before the callback reaches the listener.
        owner.a =  false
        listener.a(callback)
    }

    override fun invoke(callback: Any?) {
        val emitter: j7.c_2 =payload as j7.c_2
        val key = extra as b0_2
        val listener: B0_2 = callback as B0_2
        // Passes the s field of emitter.b, cast to Disposable, together with the captured key to
        // the listener.
        val remoteConfig = ((emitter.b) as app.picker.Disposable).s
        listener.a(remoteConfig, key)
    }

    fun j() {
        // Starts o4.d_2 work only when settings is non-null with g set and k4.K_2.g.a() returns
        // true. o4.d_2.h is set before the w_2 task is submitted, so the task runs at most once
        // while h stays true. Each I4.a_2.b check skips the work for that class or object, and
        // each catch sends errors to I4.a_2.a for that target.
        val settings = payload as z_2?
        val appId = extra as String
        if (!I4.a_2.b(o4.d_2::class.java)) {
            try {
                var featureEnabled = false
                val appEnabled = settings != null && settings.g
                if (!I4.a_2.b(k4.K_2::class.java)) {
                    try {
                        k4.K_2.a.e()
                        featureEnabled = k4.K_2.g.a()
                    } catch (e: Throwable) {
                        I4.a_2.a(e, k4.K_2::class.java)
                    }
                }
                if (appEnabled && featureEnabled) {
                    val manager = o4.d_2.a
                    if (!I4.a_2.b(manager)) {
                        try {
                            if (!o4.d_2.h) {
                                o4.d_2.h = true
                                k4.v_2.c().execute(w_2(appId, 1))
                            }
                        } catch (e: Throwable) {
                            I4.a_2.a(e, manager)
                        }
                    }
                }
            } catch (e: Throwable) {
                I4.a_2.a(e, o4.d_2::class.java)
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        // Kind 19 passes the Intent to h7.g_2.a whatever the task outcome. Other kinds send
        // E5_2.g(f) to the s_2 on success and C5_2.c of the task exception on failure.
        when (kind){
            19 -> (payload as h7.g_2).a(extra as Intent)
            else -> {
                val f = extra as N6.e_2
                when {
                    task.isSuccessful ->
                        (payload as io.flutter.plugins.firebase.auth.s_2).e(E5_2.g(f))
                    else ->
                        (payload as io.flutter.plugins.firebase.auth.s_2).c(C5_2.c(task.exception))
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(task: Task<Any?>): Any? = when (kind) {
        // On failure returns a failed task with the task's exception, or with an
        // ExecutionException when there is none. On success, a kind 21 instance is chained after
        // a.d's d() task on a new single-thread executor, which is created on each call. Its
        // result is then mapped by h7.j with the entry on the given executor.
        20 -> {
            val a = payload as B2.a_2
            val executor = extra as ExecutorService
            if (!task.isSuccessful) {
                val cause =
                    task.exception ?: ExecutionException(RuntimeException("Unexpected Error"))
                Tasks.forException<Any?>(cause)
            } else {
                val installationEntry = task.result as String
                (((a.d as b7.e_2) as b7.d_2).d() as Task<Any?>).continueWithTask(
                    Executors.newSingleThreadExecutor(
                        G5.a_2("Firebase-Messaging-Network-Io")
                    ),
                    DispatchingCallback(21, a, installationEntry) as Continuation<Any?, Task<Any?>>,
                ).continueWith(executor, h7.j(installationEntry, 2))
            }
        }

        21 -> {
            // Builds w5.b_2 from the application id, project id, app id, the captured entry and
            // the token. It sends the request through api.d using a builder that carries w5.f.a
            // and an R3.b_2 call. installationsInternal.a() runs before each read of options.
            val a = payload as B2.a_2
            val entry = extra as String
            val installationsInternal = a.c as I6.h_2
            if (!task.isSuccessful) {
                val cause =
                    task.exception ?: ExecutionException(RuntimeException("Unexpected Error"))
                Tasks.forException<Any?>(cause)
            } else {
                val token = (task.result as b7.a_2).a
                installationsInternal.a()
                val options = installationsInternal.c
                val appId = options.a
                installationsInternal.a()
                val projectId = options.b
                val applicationId = U.k_2.b(installationsInternal)
                val request =
                    w5.b_2(applicationId, projectId, appId, entry, token)
                val api: com.google.android.gms.common.api.i_2 =
                    a.b as R5.d_2
                val builder = Q7.d_2.c()
                builder.d = arrayOf<x5.d_2>(w5.f.a)
                builder.c = R3.b_2(1, api, request)
                builder.b = 39001
                api.d(0, builder.b())
            }
        }

        else -> {
            val a = payload as h7.h_2
            val subtype = extra as String
            // Removes the subtype from a.b while holding a's monitor, then returns the incoming
            // task unchanged.
            synchronized(a) {
                val topicMap = a.b as s0.e_2
                topicMap.remove(subtype)
            }
            task
        }
    }

    /**
     * Loads up to config.b events for the context's own priority. It then tops up from each other
     * priority, in b5.d_2 order, until the limit is reached. For example, with a limit of 10 and 6
     * events found, the next priority is asked for 4; if that returns 4, the loop stops.
     */
    override fun apply_2(o1: Any?): Any? {
        val store = payload as l5.i_2
        val transportContext = extra as e5.i_2
        val database = o1 as SQLiteDatabase
        val config = store.d
        val events: ArrayList<l5.b_2> = store.e(database, transportContext, config.b)
        // fill up the remaining space with events of the other priorities
        for (priority in b5.d_2.values()) {
            if (priority != transportContext.c) {
                val remaining = config.b - events.size
                if (remaining <= 0) {
                    break
                }
                val contextBuilder = e5.i_2.a()
                contextBuilder.P(transportContext.a)
                if (priority == null) {
                    throw NullPointerException("Null priority")
                }
                contextBuilder.d = priority
                contextBuilder.c = transportContext.b
                events.addAll(store.e(database, contextBuilder.q(), remaining))
            }
        }
        val metadata = HashMap<Long, MutableSet<l5.h_2>>()
        // Gathers metadata for every loaded event with one IN query over the numeric ids. For
        // example, ids 3 and 7 give event_id IN (3,7). The cursor is closed in finally even if
        // reading fails.
        val selection = StringBuilder("event_id IN (")
        for (i in 0 until events.size) {
            selection.append(events[i].a)
            if (i < events.size - 1) {
                selection.append(',')
            }
        }
        selection.append(')')
        val cursor: Cursor = database.query(
            "event_metadata", arrayOf("event_id", "name", "value"), selection.toString(),
            null, null, null, null
        )
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                var set = metadata[eventId]
                if (set == null) {
                    set = HashSet()
                    metadata[eventId] = set
                }
                set.add(l5.h_2(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            cursor.close()
        }
        // Each event that has metadata is replaced in place with a copy whose c is rebuilt with
        // every name and value pair added. Events without metadata stay as loaded.
        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            val eventId = event.a
            if (!metadata.containsKey(eventId)) {
                continue
            }
            val eventBuilder: C1.k_2 = event.c.c()
            for (entry in metadata[eventId]!!) {
                eventBuilder.j(entry.a, entry.b)
            }
            iterator.set(l5.b_2(eventId, event.b, eventBuilder.n()))
        }
        return events
    }
}
