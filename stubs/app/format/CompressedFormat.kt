// Stand-in for the record plugin's codec formats (kind 0 AMR-NB, 1 AMR-WB, 2 FLAC, 3 Opus).
package app.format

import util.BaseFormat

class CompressedFormat(val kind: Int) : BaseFormat()
