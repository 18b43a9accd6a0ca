// Stand-in for the Facebook SDK's FacebookException.
package app.sdk

open class SdkException(message: String?) : RuntimeException(message)
