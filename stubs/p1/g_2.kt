// Stand-in for Media3's DataSource.Factory (obfuscated): g creates a data source.
package p1

interface g_2 {
    fun g(): h_2
}
