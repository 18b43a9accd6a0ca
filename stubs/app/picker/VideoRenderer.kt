// Stand-in for Media3 transformer's Codec: an encoder the factory opened (a device).
package app.picker

/**
 * This has no methods, unlike Media3's Codec, which queues and dequeues buffers.
 */
interface VideoRenderer
