// Stand-in for an R8-merged type under a Play services package name; here the listener of a Media3
// data source (N8.g_2).
package com.google.android.gms.internal.firebase_auth_api

interface Q8_2
