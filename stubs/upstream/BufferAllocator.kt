// Stand-in for Media3's DefaultAllocator (a pool of media buffers; nothing is allocated here).
package upstream

class BufferAllocator
