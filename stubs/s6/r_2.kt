// Stand-in for Tink's AesGcmSivParameters (obfuscated): the key size in bytes and the variant.
package s6

data class r_2(val keySizeBytes: Int, val variant: h_2)
