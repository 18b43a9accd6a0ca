/*
 * Decodes metadata from a buffer in one of two formats chosen by kind. Kind 0 walks a section that
 * starts with byte 116 using a BitReader. A 12-bit section length bounds the entry loop, and each
 * entry has a control code followed by tag/length descriptors. An entry becomes an AitUrlEntry
 * only when both a URL base and an extension are found. Any other kind reads one MessageEntry
 * through readEntry. Kind 0 can return null; the other kind always returns a one-item list.
 */
package stream.parse;

import app.bits.BitReader;

import util.BufferDecoder;

import media.MetadataItem;
import media.MetadataList;

import mediautil.ParsableByteArray;

import decode.DecoderInput;

import message.MessageEntry;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public final class TableParser extends BufferDecoder
{
    public final int kind;

    public TableParser( int kind)
    {
        this.kind = kind;
    }

    /**
     * Reads two strings, then two unsigned integers as longs, and keeps every remaining byte from
     * the current position up to the limit as the payload. A null string throws
     * NullPointerException before anything is built.
     */
    public static MessageEntry readEntry(ParsableByteArray byteReader)
    {
        String firstText = byteReader.readString();
        Objects.requireNonNull(firstText);
        String secondText = byteReader.readString();
        Objects.requireNonNull(secondText);
        long firstValue = byteReader.readUnsignedInt();
        long secondValue = byteReader.readUnsignedInt();
        // copyOfRange copies the bytes, so the entry does not share the input array. A position
        // equal to the limit gives an empty payload.
        byte[] copyOfRange = Arrays.copyOfRange(byteReader.data, byteReader.position, byteReader.limit);
        return new MessageEntry(firstText, secondText, firstValue, secondValue, copyOfRange);
    }

    @Override
    public final MetadataList decode(DecoderInput input, ByteBuffer byteBuffer)
    {
        switch (kind) {
            case 0: {
                MetadataList metadata = null;
                // get() consumes the first byte, so a buffer that does not start with 116 returns
                // null with its position advanced by one.
                if (byteBuffer.get() == 116) {
                    BitReader reader = new BitReader(byteBuffer.array(), byteBuffer.limit());
                    // The first 12 bits are skipped, then the 12-bit section length is read.
                    reader.skipBits(12);
                    int sectionLength = reader.readBits(12);
                    // The last 4 bytes of the section are left out of the entry loop. For example,
                    // if the length field ends at byte position 3 and sectionLength is 100,
                    // tableEnd is 3 + 100 - 4 = 99.
                    int tableEnd = (reader.getBytePosition() + sectionLength) - 4;
                    reader.skipBits(44);
                    // A 12-bit length is read and that many bytes are skipped, which passes over a
                    // variable-length block. The 16 bits after it are also skipped before the
                    // entries.
                    reader.skipBytes(reader.readBits(12));
                    reader.skipBits(16);

                    ArrayList arrayList = new ArrayList();
                    while (reader.getBytePosition() < tableEnd) {
                        // Each entry starts with 48 skipped bits, then an 8-bit control code, 4
                        // skipped bits and a 12-bit length that marks where the entry's
                        // descriptors end.
                        reader.skipBits(48);
                        int controlCode = reader.readBits(8);
                        reader.skipBits(4);
                        int loopLength = reader.readBits(12);
                        int entryEnd = reader.getBytePosition() + loopLength;
                        String urlExtension = null;
                        String urlBase = null;
                        // Each entry holds tag/length descriptors until entryEnd
                        while (reader.getBytePosition() < entryEnd) {
                            int descriptorTag = reader.readBits(8);
                            int descriptorLength = reader.readBits(8);
                            // descriptorEnd lets the reader skip unknown tags whole.
                            int descriptorEnd = reader.getBytePosition() + descriptorLength;
                            if (descriptorTag == 2) {
                                int protocolId = reader.readBits(16);
                                reader.skipBits(8);
                                // Only protocol 3 yields a URL base; other protocol ids leave
                                // urlBase unchanged.
                                if (protocolId == 3) {
                                    // Each pass overwrites urlBase, so if the descriptor holds
                                    // several bases only the last is kept. Each base is followed
                                    // by a count of length-prefixed extensions, all of which are
                                    // skipped.
                                    while (reader.getBytePosition() < descriptorEnd) {
                                        int baseLength = reader.readBits(8);
                                        Charset charset = StandardCharsets.US_ASCII;
                                        byte[] baseBytes = new byte[baseLength];
                                        reader.readBytes(baseBytes, baseLength);
                                        urlBase = new String(baseBytes, charset);
                                        int extensionCount = reader.readBits(8);
                                        for (int i = 0; i < extensionCount; i++) {
                                            reader.skipBytes(reader.readBits(8));
                                        }
                                    }
                                }
                            } else if (descriptorTag == 21) {
                                Charset charset2 = StandardCharsets.US_ASCII;
                                byte[] extensionBytes = new byte[descriptorLength];
                                reader.readBytes(extensionBytes, descriptorLength);
                                urlExtension = new String(extensionBytes, charset2);
                            }
                            // Jumping to descriptorEnd, given in bits, realigns the reader after
                            // each descriptor, whatever was actually read inside it.
                            reader.setPosition(descriptorEnd * 8);
                        }
                        // The position is reset to entryEnd the same way, so bytes left after the
                        // last descriptor are skipped.
                        reader.setPosition(entryEnd * 8);
                        if (!(urlBase == null || urlExtension == null)) {
                            arrayList.add(new AitUrlEntry(controlCode, urlBase.concat(urlExtension)));
                        }
                    }
                    // If no entry qualifies, null is returned instead of an empty MetadataList.
                    if (!arrayList.isEmpty()) {
                        metadata = new MetadataList(arrayList);
                    }
                }
                return metadata;
            }
            default: {
                // The reader covers the backing array up to the buffer's limit. readEntry turns
                // all of it into one entry, which is returned as a single-item list.
                MetadataItem[] entries = {readEntry(new ParsableByteArray(byteBuffer.array(), byteBuffer.limit()))};
                return new MetadataList(entries);
            }
        }
    }
}
