// Stand-in for Media3's SeekMap, handed to the extractor output.
package app.extractor

interface Listener
