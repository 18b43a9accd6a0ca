// Stand-in for Media3's Metadata: the entries decoded from one sample.
package media

class MetadataList(val entries: List<MetadataItem>) {
    constructor(entries: Array<MetadataItem>) : this(entries.toList())
}
