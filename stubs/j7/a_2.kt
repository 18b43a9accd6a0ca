// Stand-in for firebase-common's LibraryVersion (R8-renamed): a library's name and version.
package j7

data class a_2(val libraryName: String, val version: String)
