// Stand-in for the record plugin's raw 16-bit PCM format.
package app.format

import util.BaseFormat

class PcmFormat : BaseFormat()
