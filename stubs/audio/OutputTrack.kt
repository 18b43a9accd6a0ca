// Stand-in for the platform audio track that Media3's DefaultAudioSink plays on.
package audio

class OutputTrack
