// Stand-in for firebase-common's DefaultUserAgentPublisher (R8-renamed): it keeps the library versions
// and the global registrar it is built from.
package j7

class b_2(@JvmField val libraryVersions: Any?, @JvmField val registrar: c_2)
