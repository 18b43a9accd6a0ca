// Stand-in for Media3's MediaLoadData (R8-renamed).
package G1

class g_2
