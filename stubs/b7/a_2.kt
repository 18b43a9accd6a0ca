// Stand-in for Firebase Installations' InstallationTokenResult (R8-renamed): a is the auth token.
package b7

class a_2(@JvmField val a: String)
