// Stand-in for a Media3 extractor that takes flags (which one R8's merging hides).
package extractor.configurable

import extractor.Extractor

class ConfigurableExtractor(val flags: Int) : Extractor
