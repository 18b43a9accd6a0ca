// Stand-in for an unidentified player library's byte sink: the stream it writes to.
package app.player

import java.io.OutputStream

class ByteSink(val output: OutputStream)
