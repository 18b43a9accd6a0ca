// Stand-in for Media3's AudioProcessor.UnhandledAudioFormatException: an input format a processor
// can't handle.
package processing

class ProcessingException(message: String) : Exception(message)
