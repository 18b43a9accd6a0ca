// Stand-in for datatransport's Priority (R8-renamed).
package b5

enum class d_2 { DEFAULT, VERY_LOW, HIGHEST }
