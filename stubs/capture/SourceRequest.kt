// Stand-in for an unidentified library's request: what it asks for, by key.
package capture

class SourceRequest(val key: String)
