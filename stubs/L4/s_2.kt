// Stand-in for the Facebook SDK's LoginClient.Request (R8-renamed): b the permissions asked for.
package L4

class s_2(@JvmField var b: Set<String>?)
