// Stand-in for Media3's ObuParser.NotYetImplementedException (R8-renamed): an AV1 feature the
// parser does not handle.
package n1

class s_2 : Exception()
