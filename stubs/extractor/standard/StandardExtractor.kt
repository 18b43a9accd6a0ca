// Stand-in for a Media3 extractor without flags (which one R8's merging hides).
package extractor.standard

import extractor.Extractor

class StandardExtractor : Extractor
