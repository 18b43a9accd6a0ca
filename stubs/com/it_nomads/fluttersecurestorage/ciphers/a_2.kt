// Stand-in for flutter_secure_storage's StorageCipher (R8-renamed): the cipher of the stored values.
package com.it_nomads.fluttersecurestorage.ciphers

interface a_2
