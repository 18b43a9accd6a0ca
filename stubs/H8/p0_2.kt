// Stand-in for Firebase's LibraryVersionComponent.VersionExtractor (R8-merged lambdas, R8-renamed):
// a is which value it extracts.
package H8

class p0_2(@JvmField val a: Int)
