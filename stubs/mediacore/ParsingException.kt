// Stand-in for Media3's ParserException.
package mediacore

class ParsingException(message: String) : java.io.IOException(message)
