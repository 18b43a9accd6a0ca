// Stand-in for Guava, as shaded (obfuscated) in Play services' firebase_auth_api: Splitter's SplittingIterator, the same as text.SplittingIterator.
package com.google.android.gms.internal.firebase_auth_api

typealias c8_2 = text.SplittingIterator
