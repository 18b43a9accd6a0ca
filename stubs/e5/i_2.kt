// Stand-in for datatransport's TransportContext (R8-renamed): a the backend name, b the extras, c the
// priority; a() starts a builder (P the backend name, c the extras, d the priority, q builds).
package e5

import b5.d_2

class i_2(@JvmField val a: String, @JvmField val b: ByteArray?, @JvmField val c: d_2) {
    class Builder {
        @JvmField
        var backendName: String? = null

        @JvmField
        var c: ByteArray? = null

        @JvmField
        var d: d_2? = null

        fun P(name: String?): Builder = apply { backendName = name ?: throw NullPointerException("Null backendName") }

        /**
         * A missing backend name or priority throws NullPointerException in this stub, whereas
         * datatransport's build() throws IllegalStateException.
         */
        fun q() = i_2(backendName!!, c, d!!)
    }

    companion object {
        @JvmStatic
        fun a() = Builder()
    }
}
