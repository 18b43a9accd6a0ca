// Stand-in for the Facebook SDK's HttpMethod (R8-renamed).
package k4

enum class F_2 { GET }
