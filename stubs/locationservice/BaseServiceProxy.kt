// Stand-in for Play services' base service proxy (the location library's IInterface base): makes
// the parcels for the remote service and sends them as transactions.
package locationservice

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

open class BaseServiceProxy(private val remote: IBinder, private val descriptor: String) : IInterface {
    override fun asBinder(): IBinder = remote

    fun obtainParcel(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    fun transact(data: Parcel, code: Int) {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}
