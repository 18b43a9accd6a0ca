// Stand-in for Media3's Muxer interface (R8-renamed).
package C2

interface j
