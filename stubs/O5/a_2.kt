// Stand-in for Play services' base binder proxy (obfuscated): c is the interface descriptor; o makes
// a transaction and returns the reply, after its exception check.
package O5

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

open class a_2(private val remote: IBinder, @JvmField val c: String) : IInterface {
    override fun asBinder() = remote

    fun o(data: Parcel, code: Int): Parcel {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } catch (e: RuntimeException) {
            reply.recycle()
            throw e
        } finally {
            data.recycle()
        }
        return reply
    }
}
