// Stand-in for flutter_secure_storage's StorageCipherFunction (R8-renamed): makes a storage cipher.
package com.it_nomads.fluttersecurestorage.ciphers

import android.content.Context
import cipherconfig.CipherOptions

interface c_2 {
    @Throws(Exception::class)
    fun c(context: Context, options: CipherOptions): a_2
}
