// Stand-in for Glide's DefaultRewinder merged with its ParcelFileDescriptorRewinder (R8 name h_2):
// an object comes back as it is; a ParcelFileDescriptor is first sought back to its start.
package com.bumptech.glide.load.data

import android.os.ParcelFileDescriptor
import java.io.FileInputStream

class h_2 private constructor(private val data: Any, private val descriptor: ParcelFileDescriptor?) : DataRewinder<Any> {
    constructor(data: Any) : this(data, null)

    constructor(data: ParcelFileDescriptor) : this(data, data)

    override fun rewindAndGet(): Any {
        descriptor?.let { FileInputStream(it.fileDescriptor).channel.position(0) }
        return data
    }

    override fun cleanup() {}
}
