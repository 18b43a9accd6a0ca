// Stand-in for a library's retry policy (origin unknown): whether a failed request is tried again.
package retry

fun interface RetryPolicy {
    fun shouldRetry(currentRetry: Int, statusCode: Int, temporaryFailuresCount: Int, permanentFailuresCount: Int, maxRetries: Int): Boolean
}
