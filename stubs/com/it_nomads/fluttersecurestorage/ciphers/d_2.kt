// Stand-in for one of flutter_secure_storage's storage ciphers (R8-renamed), made for a context and a
// key cipher. Its keys would live in the Android keystore, which Robolectric lacks.
package com.it_nomads.fluttersecurestorage.ciphers

import android.content.Context
import cipherconfig.CipherOptions

class d_2(val context: Context, val options: CipherOptions) : a_2
