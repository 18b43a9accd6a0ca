package app.audio;

import mediautil.ParsableByteArray;

public abstract class TimestampReader {
    // Reads the timestamp from the adaptation field of the packet at position, or returns the unset time
    // when the packet has another pid or carries no timestamp.
    public static long readTimestamp(ParsableByteArray reader, int position, int pid) {
        reader.setPosition(position);
        if (reader.bytesLeft() < 5) {
            // Four header bytes and the adaptation field length byte must remain before anything
            // is read.
            return -9223372036854775807L;
        }
        int headerAndFlags = reader.readInt();
        if ((headerAndFlags & 8388608) != 0) {
            return -9223372036854775807L;
        }
        // The mask 0x1FFF00 keeps only the 13-bit pid, so header 0x47010030 gives pid 256.
        int payloadUnitStartIndicatorAndPid = (headerAndFlags & 2096896) >> 8;
        if (payloadUnitStartIndicatorAndPid != pid) {
            return -9223372036854775807L;
        }
        if ((headerAndFlags & 32) != 0) {
            int adaptationFieldLength = reader.readUnsignedByte();
            if (adaptationFieldLength < 7 || reader.bytesLeft() < 7) {
                return -9223372036854775807L;
            }
            if ((reader.readUnsignedByte() & 16) == 16) {
                byte[] pesBytes = new byte[6];
                reader.readBytes(pesBytes, 0, pesBytes.length);
                // Joins 33 bits: four whole bytes shifted into place, then the top bit of the
                // fifth byte.
                return ((pesBytes[0] & 255L) << 25) | ((pesBytes[1] & 255L) << 17) | ((pesBytes[2] & 255L) << 9) | ((pesBytes[3] & 255L) << 1) | ((pesBytes[4] & 255L) >> 7);
            }
        }
        return -9223372036854775807L;
    }
}
