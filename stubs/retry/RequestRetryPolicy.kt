// Stand-in for Media3: the retry settings of a loader (ComponentHolder kind 21 imports it as
// RetryPolicy; webview's RetryPolicy is another thing).
package retry

class RequestRetryPolicy {
    @JvmField var backoff: Any? = null
    @JvmField var maxAttempts = 0
}
