// Stand-in for Media3's Metadata.Entry: one decoded metadata entry.
package media

interface MetadataItem
