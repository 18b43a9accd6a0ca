// Stand-in for the record plugin's AudioEncoder enum (the encoders Dart can ask for).
package app.record

enum class AudioEncoder { AacLc, AacEld, AacHe, AmrNb, AmrWb, Flac, Pcm16bits, Opus, Wav }
