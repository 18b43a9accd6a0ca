// Stand-in for the Facebook SDK's FacebookServiceException with its FacebookRequestError.
package app.sdk

class ServiceException(val requestError: RequestError) : SdkException(requestError.errorMessage()) {
    class RequestError(val errorType: String?, private val message: String?, val errorCode: Int) {
        fun errorMessage(): String? = message
    }
}
