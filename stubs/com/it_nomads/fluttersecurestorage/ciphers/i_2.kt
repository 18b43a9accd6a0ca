// Stand-in for flutter_secure_storage's other storage-cipher function (R8-renamed): makes a storage cipher.
package com.it_nomads.fluttersecurestorage.ciphers

import android.content.Context
import cipherconfig.CipherOptions

interface i_2 {
    @Throws(Exception::class)
    fun c(context: Context, options: CipherOptions): a_2
}
