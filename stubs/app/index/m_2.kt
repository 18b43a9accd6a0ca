// Stand-in for Media3's Mp4Extractor (R8-renamed): it keeps its subtitle parser factory and flags.
package app.index

class m_2(@JvmField val subtitleParserFactory: Any, @JvmField val flags: Int) : R1.q_2()
