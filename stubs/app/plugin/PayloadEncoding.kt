// Stand-in for Google datatransport's Encoding: a payload encoding by name (e.g. "proto").
package app.plugin

data class PayloadEncoding(val name: String)
