// Stand-in for Media3's DataSource (obfuscated): reads media from a URI.
package p1

interface h_2
