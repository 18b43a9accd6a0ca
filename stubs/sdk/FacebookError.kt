// Stand-in for the Facebook SDK's FacebookException.
package sdk

open class FacebookError(message: String?) : RuntimeException(message)
