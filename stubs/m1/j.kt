// Stand-in for an unidentified interface (R8-renamed) that ChannelDispatcher implements; none of
// its members is called.
package m1

interface j
