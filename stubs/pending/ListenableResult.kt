// Stand-in name for Guava's ListenableFuture (of no particular value).
package pending

typealias ListenableResult = com.google.common.util.concurrent.ListenableFuture<*>
