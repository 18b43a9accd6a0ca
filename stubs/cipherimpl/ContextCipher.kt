// Stand-in for one of flutter_secure_storage's storage ciphers, made for a context and a key cipher.
// Its keys would live in the Android keystore, which Robolectric lacks.
package cipherimpl

import android.content.Context
import cipherconfig.CipherOptions
import com.it_nomads.fluttersecurestorage.ciphers.a_2

class ContextCipher(val context: Context, val options: CipherOptions) : a_2
