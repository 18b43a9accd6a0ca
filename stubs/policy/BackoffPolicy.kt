// Stand-in for Media3: a retry backoff.
package policy

class BackoffPolicy(@JvmField val delayMs: Int)
