// Stand-in for Media3's Extractor: reads one container format's samples.
package extractor

interface Extractor
