// Stand-in for an unidentified outside class that ProxyHolder kind 3 only stores.
package app.target

class Target
