// Stand-in for Media3's DefaultAllocator (a pool of media buffers; nothing is allocated here).
package androidx.media3.exoplayer.upstream

/**
 * Has no constructor parameters or allocate and release methods, unlike Media3's DefaultAllocator,
 * which takes trimOnReset and an individual allocation size.
 */
class DefaultAllocator
