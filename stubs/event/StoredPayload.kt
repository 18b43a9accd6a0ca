// Stand-in for Google datatransport's EncodedPayload: the payload's bytes and their encoding.
package event

import app.plugin.PayloadEncoding

class StoredPayload(val encoding: PayloadEncoding, val bytes: ByteArray)
