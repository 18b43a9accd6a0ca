// Stand-in for an unidentified outside callback that ProxyHolder kind 3 builds and only stores.
package app.target

class TargetCallback(val owner: Any?, val kind: Int)
