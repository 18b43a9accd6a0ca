// Stand-in for an unidentified outside owner that ProxyHolder kind 4 only stores.
package app.ui

class Owner
