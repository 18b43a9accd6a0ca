/*
 * Routes several unrelated callback interfaces through one class, where the constructor's integer
 * picks what each method does, so the type value must suit the interface a caller uses. The task
 * continuation, value mapping and enable hook g all switch on type, while the other methods ignore
 * it. Many branches of g set static flags or start work in other singletons, and several first
 * read remote settings through C_2.k. Failures in those branches are mostly handed to I4.a_2.a
 * rather than propagated. onMethodCall answers a Flutter channel request for the device time zone.
 */
package app.bridge

import C1.k_2
import D4.C_2
import D4.S_2
import D4.q_2
import D4.w_2
import R1.t_2
import V5.w6_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import f2.g_2
import h7.s_2
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.TimeZone
import k4.B_2
import k4.F_2
import k4.K_2
import k4.v_2
import app.index.m_2
import app.index.r_2
import l4.l_2
import app.track.Limiter
import org.json.JSONException
import v4.o_2
import w4.f
import w4.h_2
import w4.i_2

class InitTask(val type: Int) :
    MethodCallHandler,
    Continuation<Any?, Any?>,
    b5.e_2,
    O6.e_2,
    g_2,
    q_2,
    k6.e_2,
    t_2 {

    /**
     * The task result is never read; type 1 yields 403 and every other type yields -1.
     */
    override fun then(task: Task<Any?>): Any? = when (type) {
        1 -> 403
        else -> -1
    }

    /**
     * Type 3 serializes the value into bytes and type 13 extracts its r field. Any other type
     * passes the input through as r_2?, so an argument of another class makes that cast throw
     * ClassCastException.
     */
    override fun apply(obj: Any?): Any? = when (type) {
        3 -> {
            val value = obj as i7.e_2
            val outputStream = ByteArrayOutputStream()
            try {
                s_2.a.w(outputStream, value)
            } catch (e: IOException) {
                // writing to an in-memory stream
            }
            // The array is returned even when the write stopped with an IOException, so it may
            // hold only the bytes written before that point.
            outputStream.toByteArray()
        }
        13 -> (obj as l1.b_2).r
        else -> obj as r_2?
    }

    /**
     * The container must be a k_2 or the cast throws. The j7.a_2 dependency looked up from it is
     * paired with the shared j7.c_2 instance.
     */
    override fun create(container: O6.c_2): Any {
        val provider = (container as k_2).c(O6.s_2.a(j7.a_2::class.java))
        // Double-checked lazy creation: the unlocked read skips the lock once the instance exists,
        // and the second read inside the lock stops two threads from each creating one.
        val instance = j7.c_2.c
            ?: synchronized(j7.c_2::class.java) {
                j7.c_2.c ?: j7.c_2(0).also { j7.c_2.c = it }
            }
        return j7.b_2(provider, instance)
    }

    /**
     * Returns a one-element array whatever the type.
     */
    override fun e(): Array<R1.q_2> = arrayOf<R1.q_2>(m_2(Limiter.UNSUPPORTED, 16))

    /**
     * Every branch does nothing when enabled is false, so a call with false is a no-op for all
     * types. Types without their own branch fall to the else branch.
     */
    override fun g(enabled: Boolean) {
        when (type) {
            8 -> {
                // The three handlers are registered only when K_2.c() also holds, each pairing a
                // new A1.a_2 with its report kind.
                if (enabled && K_2.c()) {
                    w_2.a(A1.a_2(17), D4.t_2.CrashReport)
                    w_2.a(A1.a_2(18), D4.t_2.ErrorReport)
                    w_2.a(A1.a_2(19), D4.t_2.AnrReport)
                }
            }
            9 -> {
                // I4.a_2.b on a class gates the branch, and any throwable inside goes to I4.a_2.a
                // with the same class; most branches below repeat this pattern.
                if (enabled && !I4.a_2.b(l4.m_2::class.java)) {
                    try {
                        val listener = l_2()
                        C_2.e.add(listener)
                        C_2.d()
                    } catch (th: Throwable) {
                        I4.a_2.a(th, l4.m_2::class.java)
                    }
                }
            }
            // Types 10, 11 and 12 each set one static flag on v_2, and nothing here ever clears
            // it.
            10 -> if (enabled) {
                v_2.l = true
            }
            11 -> if (enabled) {
                v_2.m = true
            }
            12 -> if (enabled) {
                v_2.n = true
            }
            16 -> {
                if (enabled && !I4.a_2.b(m4.a_2::class.java)) {
                    try {
                        try {
                            // Exceptions from scheduling are swallowed here, so only Throwables
                            // that are not Exceptions reach the outer handler.
                            v_2.c().execute(B4.d_2(11))
                        } catch (e: Exception) {
                            // scheduling failures are ignored
                        }
                    } catch (th: Throwable) {
                        I4.a_2.a(th, m4.a_2::class.java)
                    }
                }
            }
            17 -> if (enabled) {
                if (!I4.a_2.b(w4.a_2::class.java)) {
                    try {
                        // b works as a loaded marker only when the loaded set is non-empty. An
                        // empty result leaves b false, so the next enabled call reads the settings
                        // again.
                        if (!w4.a_2.b) {
                            val crashShieldHandler = w4.a_2.a
                            if (!I4.a_2.b(crashShieldHandler)) {
                                try {
                                    // Null settings leave c as it was before this call.
                                    val settings = C_2.k(v_2.b(), false)
                                    if (settings != null) {
                                        val array = settings.s
                                        w4.a_2.c = if (I4.a_2.b(crashShieldHandler)) {
                                            null
                                        } else {
                                            try {
                                                try {
                                                    // A null parse result and a parse exception both
                                                    // give an empty set; for example, an unparsable
                                                    // settings.s yields HashSet(), and b then becomes
                                                    // false.
                                                    S_2.f(array) ?: HashSet()
                                                } catch (e: Exception) {
                                                    HashSet()
                                                }
                                            } catch (th: Throwable) {
                                                I4.a_2.a(th, crashShieldHandler)
                                                null
                                            }
                                        }
                                    }
                                } catch (th2: Throwable) {
                                    I4.a_2.a(th2, crashShieldHandler)
                                }
                            }
                            w4.a_2.b = !w4.a_2.c.isEmpty()
                        }
                    } catch (th3: Throwable) {
                        I4.a_2.a(th3, w4.a_2::class.java)
                    }
                }
            }
            18 -> if (enabled) {
                if (!I4.a_2.b(v4.q_2::class.java)) {
                    try {
                        // When x4.j.c() is false the work goes to o_2.l(); otherwise the atomic
                        // flag e is set before v4.q_2.d() runs.
                        if (!x4.j.c()) {
                            o_2.l()
                        } else {
                            v4.q_2.e.set(true)
                            v4.q_2.d()
                        }
                    } catch (th: Throwable) {
                        I4.a_2.a(th, v4.q_2::class.java)
                    }
                }
            }
            19 -> if (enabled) {
                if (!I4.a_2.b(i_2::class.java)) {
                    try {
                        if (!i_2.b) {
                            val manager = i_2.a
                            if (!I4.a_2.b(manager)) {
                                try {
                                    val settings = C_2.k(v_2.b(), false)
                                    if (settings != null) {
                                        manager.a(settings.r)
                                    }
                                } catch (th: Throwable) {
                                    I4.a_2.a(th, manager)
                                }
                            }
                            // b becomes true when either c or d holds entries after manager.a has
                            // run.
                            i_2.b = !i_2.c.isEmpty() || !i_2.d.isEmpty()
                        }
                    } catch (th2: Throwable) {
                        I4.a_2.a(th2, i_2::class.java)
                    }
                }
            }
            20 -> if (enabled) {
                if (!I4.a_2.b(f::class.java)) {
                    try {
                        // The flag is set before f.a.a() runs, so it stays true even if that call
                        // throws.
                        f.b = true
                        f.a.a()
                    } catch (th: Throwable) {
                        I4.a_2.a(th, f::class.java)
                    }
                }
            }
            21 -> if (enabled && !I4.a_2.b(w4.d_2::class.java)) {
                try {
                    val pIIDisabler = w4.d_2.a
                    if (!I4.a_2.b(pIIDisabler)) {
                        try {
                            val settings = C_2.k(v_2.b(), false)
                            if (settings != null) {
                                // Only a non-null settings.n turns b on below; missing settings
                                // leave c unchanged.
                                w4.d_2.c = settings.n
                            }
                        } catch (th5: Throwable) {
                            I4.a_2.a(th5, pIIDisabler)
                        }
                    }
                    if (w4.d_2.c != null) {
                        w4.d_2.b = true
                    }
                } catch (th6: Throwable) {
                    I4.a_2.a(th6, w4.d_2::class.java)
                }
            }
            22 -> if (enabled) {
                if (!I4.a_2.b(w4.b_2::class.java)) {
                    try {
                        val instance = w4.b_2.a
                        if (!I4.a_2.b(instance)) {
                            try {
                                val settings = C_2.k(v_2.b(), false)
                                if (settings != null) {
                                    // A null parse result keeps any earlier set, and b turns true
                                    // only for a non-empty set.
                                    val set = S_2.f(settings.o)
                                    if (set != null) {
                                        w4.b_2.c = set
                                    }
                                }
                            } catch (th: Throwable) {
                                I4.a_2.a(th, instance)
                            }
                        }
                        val current = w4.b_2.c
                        if (current != null && !current.isEmpty()) {
                            w4.b_2.b = true
                        }
                    } catch (th2: Throwable) {
                        I4.a_2.a(th2, w4.b_2::class.java)
                    }
                }
            }
            23 -> if (enabled) {
                if (!I4.a_2.b(w4.g_2::class.java)) {
                    try {
                        w4.g_2.a.a()
                        if (!w4.g_2.c.isEmpty()) {
                            w4.g_2.b = true
                        }
                    } catch (th: Throwable) {
                        I4.a_2.a(th, w4.g_2::class.java)
                    }
                }
            }
            24 -> if (enabled) {
                if (!I4.a_2.b(h_2::class.java)) {
                    try {
                        h_2.a.a()
                        // b ends true exactly when c or d has entries; for example, c with one
                        // entry and d empty gives true.
                        if (h_2.c.isEmpty() && h_2.d.isEmpty()) {
                            h_2.b = false
                        } else {
                            h_2.b = true
                        }
                    } catch (th: Throwable) {
                        I4.a_2.a(th, h_2::class.java)
                    }
                }
            }
            25 -> if (enabled) {
                try {
                    val callback = n4.e_2(0)
                    // Builds a GET request to v_2.b() followed by /cloudbridge_settings, with no
                    // parameters, and logs it before d() sends it.
                    val request = B_2(null, v_2.b() + "/cloudbridge_settings", null, F_2.GET, callback)
                    Y6.e_2.o(
                        k4.G_2.APP_EVENTS,
                        "n4.f",
                        " \n\nCreating Graph Request: \n=============\n%s\n\n ",
                        arrayOf<Any?>(request)
                    )
                    request.d()
                } catch (e: JSONException) {
                    Y6.e_2.o(
                        k4.G_2.APP_EVENTS,
                        "n4.f",
                        " \n\nGraph Request Exception: \n=============\n%s\n\n ",
                        arrayOf<Any?>(w6_2.b(e))
                    )
                }
            }
            26 -> if (enabled) {
                if (!I4.a_2.b(s4.e_2::class.java)) {
                    try {
                        s4.e_2.c = true
                        s4.e_2.d = r4.a_2(v_2.a())
                        s4.e_2.e = "https://www." + v_2.q + "/privacy_sandbox/mobile/register/trigger"
                    } catch (th: Throwable) {
                        I4.a_2.a(th, s4.e_2::class.java)
                    }
                }
            }
            27 -> if (enabled) {
                // This call has neither the I4.a_2.b gate nor a try block, so its exceptions reach
                // the caller.
                t4.b_2.a()
            }
            28 -> if (enabled) {
                if (!I4.a_2.b(u4.b_2::class.java)) {
                    try {
                        u4.b_2.a.set(true)
                    } catch (th: Throwable) {
                        I4.a_2.a(th, u4.b_2::class.java)
                    }
                }
            }
            else -> if (enabled) {
                if (!I4.a_2.b(A4.b_2::class.java)) {
                    try {
                        A4.b_2.b = true
                        A4.b_2.a.b()
                    } catch (th: Throwable) {
                        I4.a_2.a(th, A4.b_2::class.java)
                    }
                }
            }
        }
    }

    // Accepts frames with id "COMM" or "MLLT"; version 2 ids only have three characters.
    override fun i(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean =
        (id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2)) ||
            (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2))

    /**
     * Only getTimeZone is answered, with the default zone ID such as UTC; every other method name
     * gets notImplemented.
     */
    override fun onMethodCall(call: MethodCall, receiver: MethodChannel.Result) {
        if (call.method == "getTimeZone") {
            (receiver as MethodChannel.Result).success(TimeZone.getDefault().getID())
        } else {
            (receiver as MethodChannel.Result).notImplemented()
        }
    }
}
