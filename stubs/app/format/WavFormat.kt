// Stand-in for the record plugin's WAV format.
package app.format

import util.BaseFormat

class WavFormat : BaseFormat()
