/*
 * Builds file output sinks for C2.i_2 and gates debug logging on a verbose flag. b opens a
 * FileOutputStream for a path and wraps it through C2.d_2, C2.g_2 and D2.i0_2, passing the current
 * verbose value on. The two-argument constructor reads up to four leading bytes of an audio
 * config, checks capability flags along the way and throws n1.s_2 to reject a setting; the bits it
 * reads decide verbose.
 */
package app.dispatch

import W5.a6_2
import android.util.Log
import app.bits.BitReader
import java.io.FileNotFoundException
import java.io.FileOutputStream

public class FileMuxerFactory : C2.i_2 {

    /**
     * Read by logDebug and passed on by b; each constructor sets it.
     */
    var verbose: Boolean = false

    public constructor(verbose: Boolean) {
        this.verbose = verbose
    }

    public override fun a(extension: Int): l6.q0_2 {
        // Extension 1 gives C2.g_2.z and 2 gives y; any other value reads l6.Q_2.b and returns
        // l6.q0_2.e.
        return when (extension) {
            1 -> C2.g_2.z
            2 -> C2.g_2.y
            else -> {
                l6.Q_2.b
                l6.q0_2.e
            }
        }
    }

    @Throws(C2.k_2::class)
    public override fun b(path: String): C2.j {
        val maybeOs: FileOutputStream
        try {
            maybeOs = FileOutputStream(path)
        } catch (e: FileNotFoundException) {
            // The cause is kept, so the original FileNotFoundException reason stays on the thrown
            // C2.k_2.
            throw C2.k_2("Error creating file output stream", e)
        }
        val dataSink = C2.d_2(maybeOs)
        // Read at call time, so a later change to verbose affects only later calls to b.
        val verbose = this.verbose
        val dataSource = C2.g_2(dataSink, verbose)
        return D2.i0_2(dataSource, 1)
    }

    /** Reads the leading bits of the given audio config and throws [n1.s_2] for settings that are not accepted. */
    @Suppress("NestedBlockDepth")
    @Throws(n1.s_2::class)
    public constructor(audioCapabilities: n1.u_2, audioSpecificConfig: n1.t_2) {
        val aot: Int
        val maxBytes = 4
        a6_2.e(
            audioSpecificConfig.a == 6 || audioSpecificConfig.a == 3
        )
        // At most four bytes are copied; for example 10 remaining gives 4, and 2 remaining gives
        // 2.
        val audioObjectTypeBytesAvailable = minOf(maxBytes, audioSpecificConfig.b.remaining())
        val audioObjectTypeBytes = ByteArray(audioObjectTypeBytesAvailable)
        // The read-only view has its own position, so this get leaves the position of b unchanged.
        audioSpecificConfig.b.asReadOnlyBuffer().get(audioObjectTypeBytes)
        val reader = BitReader(audioObjectTypeBytes, audioObjectTypeBytesAvailable)
        if (audioCapabilities.a) {
            throw n1.s_2()
        }
        // A leading true bit returns early, so capability b and every later check are skipped.
        if (reader.readBoolean()) {
            this.verbose = false
            return
        }
        // Two bits, so aot is in the range 0 to 3.
        aot = reader.readBits(2)
        val f = reader.readBoolean()
        if (audioCapabilities.b) {
            throw n1.s_2()
        }
        if (!f) {
            this.verbose = true
            return
        }
        var eld = false
        // For aot 3 or 0 no bit is read here, so later reads start one bit earlier than for aot 1
        // or 2.
        when (aot) {
            3, 0 -> {
                eld = true
            }
            else -> {
                eld = reader.readBoolean()
            }
        }
        reader.skipBit()
        if (!audioCapabilities.d) {
            throw n1.s_2()
        }
        if (reader.readBoolean()) {
            if (!audioCapabilities.e) {
                throw n1.s_2()
            }
            reader.skipBit()
        }
        if (audioCapabilities.c) {
            throw n1.s_2()
        }
        if (aot != 3) {
            reader.skipBit()
        }
        reader.skipBits(audioCapabilities.f)
        // Only aot 1 with a false eld bit skips these three bits; aot 3 always sets eld.
        if (aot != 2 && aot != 0 && !eld) {
            reader.skipBits(3)
        }
        val cpe = if (aot == 3 || aot == 0) 255 else reader.readBits(8)
        // verbose ends false when the first readBoolean() is true, true when the second is false, and
        // otherwise is cpe != 0; aot 3 or 0 forces cpe to 255, so verbose is true.
        this.verbose = cpe != 0
    }

    /**
     * Leaves verbose false, so logDebug writes nothing.
     */
    public constructor()

    /**
     * Logs only when verbose is true, and the tag gets a prefix; for example "Mux" becomes
     * "AS/Mux".
     */
    fun logDebug(tag: String, message: String) {
        if (verbose) {
            Log.d("AS/" + tag, message)
        }
    }
}
