// Stand-in for Media3's TsUtil.readPcrFromPacket: the PCR (90 kHz) of the TS packet at
// startOfPacket when it belongs to pcrPid and carries one, else TIME_UNSET.
package common

import mediautil.ParsableByteArray

object PcrReader {
    @JvmStatic
    fun readPcr(packet: ParsableByteArray, startOfPacket: Int, pcrPid: Int): Long {
        val d = packet.data
        if (packet.limit - startOfPacket < 5) return UNSET
        val header = ((d[startOfPacket].toInt() and 0xFF) shl 24) or ((d[startOfPacket + 1].toInt() and 0xFF) shl 16) or
            ((d[startOfPacket + 2].toInt() and 0xFF) shl 8) or (d[startOfPacket + 3].toInt() and 0xFF)
        if (header and 0x800000 != 0 || (header and 0x1FFF00) shr 8 != pcrPid || header and 0x20 == 0) return UNSET
        val adaptationLength = d[startOfPacket + 4].toInt() and 0xFF
        if (adaptationLength < 7 || packet.limit - startOfPacket - 5 < 7) return UNSET
        if (d[startOfPacket + 5].toInt() and 0x10 == 0) return UNSET
        val p = startOfPacket + 6
        return ((d[p].toLong() and 0xFF) shl 25) or ((d[p + 1].toLong() and 0xFF) shl 17) or
            ((d[p + 2].toLong() and 0xFF) shl 9) or ((d[p + 3].toLong() and 0xFF) shl 1) or ((d[p + 4].toLong() and 0xFF) shr 7)
    }

    private const val UNSET = -9223372036854775807L
}
