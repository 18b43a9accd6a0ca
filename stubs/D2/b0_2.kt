// Stand-in for Media3 Transformer's ExportResult (R8-renamed).
package D2

class b0_2
