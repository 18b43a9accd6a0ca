// Stand-in for the record plugin's AAC format: its PCM input layout.
package app.format

import util.BaseFormat

class AacFormat : BaseFormat() {
    var sampleRate = 0
    var numChannels = 0
    var bytesPerSample = 0
}
