// Stand-in for Firebase datatransport's TransportFactory: makes the transports that send events to a
// backend (a server, absent here).
package com.google.android.datatransport

class TransportFactory
