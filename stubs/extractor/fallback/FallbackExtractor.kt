// Stand-in for a Media3 extractor (which one R8's merging hides): the factory's default.
package extractor.fallback

import extractor.Extractor

class FallbackExtractor : Extractor
