/*
 * Decodes one SCTE-35 splice info section per buffer into a metadata list holding zero or one
 * splice command. A bit reader pulls the header fields (PTS adjustment, a length and the command
 * type), while a byte reader walks the command body; both are reset over the same bytes on each
 * call. Splice times become playback positions through a timestamp adjuster that is kept across
 * calls and recreated when the input's subsample offset no longer matches it. Command types 0, 4,
 * 5, 6 and 255 are handled; any other type yields an empty list.
 */
package scte35;

import N8.M_2;

import app.bits.BitReader;

import util.BufferDecoder;

import W0.c_2;
import W0.l_2;

import decode.DecoderInput;

import media.MetadataItem;
import media.MetadataList;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mediautil.ParsableByteArray;
import mediautil.TimestampAdjuster;

public final class SpliceInfoDecoder extends BufferDecoder {
    /**
     * Kept between decode calls and compared with each buffer's subsample offset to decide whether
     * it can be reused.
     */
    public TimestampAdjuster timeAdjuster;
    public final ParsableByteArray parsableBytes = new ParsableByteArray();
    public final BitReader bitReader = new BitReader();

    @Override
    public final MetadataList decode(DecoderInput inputBuffer, ByteBuffer buffer) {
        // Reuse the current adjuster only while the buffer's offset still matches it.
        TimestampAdjuster timestampAdjuster = this.timeAdjuster;
        boolean adjusterMatches = false;
        if (timestampAdjuster != null) {
            long adjusterOffsetUs;
            synchronized (timestampAdjuster) {
                adjusterOffsetUs = timestampAdjuster.getTimestampOffsetUs();
            }
            adjusterMatches = inputBuffer.subsampleOffsetUs == adjusterOffsetUs;
        }
        if (!adjusterMatches) {
            // A new adjuster is seeded with the buffer time and then fed timeUs minus the
            // subsample offset. On later calls, the match test above compares that same subsample
            // offset with the adjuster's offset.
            timestampAdjuster = new TimestampAdjuster(inputBuffer.timeUs);
            this.timeAdjuster = timestampAdjuster;
            timestampAdjuster.adjustSampleTimestamp(inputBuffer.timeUs - inputBuffer.subsampleOffsetUs);
        }
        byte[] data = buffer.array();
        int limit = buffer.limit();
        this.parsableBytes.reset(data, limit);
        this.bitReader.reset(data, limit);
        // Skips the 39 header bits that come before the 33-bit PTS adjustment.
        this.bitReader.skipBits(39);
        // The 33-bit value is one high bit shifted to bit 32 plus 32 low bits masked as unsigned,
        // so a negative int cannot sign-extend. A top bit of 1 with low bits 0x10 gives
        // 0x100000010.
        long ptsAdjustment = ((long) this.bitReader.readBits(1) << 32) | (this.bitReader.readBits(32) & 0xFFFFFFFFL);
        // After 20 skipped bits come a 12-bit command length, which the private-command case uses
        // to size its payload, and then the 8-bit command type.
        this.bitReader.skipBits(20);
        int spliceInfoSectionLength = this.bitReader.readBits(12);
        int spliceCommandType = this.bitReader.readBits(8);
        SpliceCommand spliceCommand = null;
        // The header totals 39 + 33 + 20 + 12 + 8 = 112 bits, exactly 14 bytes, so skipping 14
        // bytes puts the byte reader on the first byte of the command body.
        this.parsableBytes.skipBytes(14);
        switch (spliceCommandType) {
            case 0:
                spliceCommand = new SpliceNullCommand();
                break;
            case 4: {
                // Schedule command: events are read in sequence, and only their component lists
                // are kept. Cancelled events and program-wide events get an empty component list.
                int eventCount = this.parsableBytes.readUnsignedByte();
                ArrayList events = new ArrayList<>(eventCount);
                for (int i = 0; i < eventCount; i++) {
                    this.parsableBytes.readUnsignedInt();
                    boolean cancelled = (this.parsableBytes.readUnsignedByte() & 0x80) != 0;
                    ArrayList components = new ArrayList<>();
                    if (!cancelled) {
                        int flags = this.parsableBytes.readUnsignedByte();
                        boolean programSplice = (flags & 0x40) != 0;
                        boolean hasDuration = (flags & 0x20) != 0;
                        if (programSplice) {
                            this.parsableBytes.readUnsignedInt();
                        }
                        if (!programSplice) {
                            int componentCount = this.parsableBytes.readUnsignedByte();
                            components = new ArrayList<>(componentCount);
                            for (int j = 0; j < componentCount; j++) {
                                this.parsableBytes.readUnsignedByte();
                                this.parsableBytes.readUnsignedInt();
                                components.add(new l_2(13));
                            }
                        }
                        if (hasDuration) {
                            this.parsableBytes.readUnsignedByte();
                            this.parsableBytes.readUnsignedInt();
                        }
                        // Three trailing fields of 2, 1 and 1 bytes are read only to advance the
                        // reader.
                        this.parsableBytes.readUnsignedShort();
                        this.parsableBytes.readUnsignedByte();
                        this.parsableBytes.readUnsignedByte();
                    }
                    events.add(new M_2(components));
                }
                spliceCommand = new SpliceScheduleCommand(events);
                break;
            }
            case 5: {
                // Insert command: the 4-byte event id is discarded, and the cancel flag is the top
                // bit of the next byte.
                this.parsableBytes.readUnsignedInt();
                boolean cancelled = (this.parsableBytes.readUnsignedByte() & 0x80) != 0;
                List components = Collections.EMPTY_LIST;
                long programSplicePts;
                if (!cancelled) {
                    int flags = this.parsableBytes.readUnsignedByte();
                    boolean programSplice = (flags & 0x40) != 0;
                    boolean hasDuration = (flags & 0x20) != 0;
                    boolean spliceImmediate = (flags & 0x10) != 0;
                    // Only a program-wide splice that is not immediate carries a splice time.
                    // Otherwise the unset marker -9223372036854775807, which is Long.MIN_VALUE +
                    // 1, is used.
                    programSplicePts = programSplice && !spliceImmediate
                            ? TimedSpliceCommand.parseSpliceTime(ptsAdjustment, this.parsableBytes)
                            : -9223372036854775807L;
                    if (!programSplice) {
                        int componentCount = this.parsableBytes.readUnsignedByte();
                        ArrayList componentList = new ArrayList<>(componentCount);
                        for (int j = 0; j < componentCount; j++) {
                            this.parsableBytes.readUnsignedByte();
                            // Each component reads its tag and, unless the splice is immediate, a
                            // splice time. Each such time passes through the shared adjuster
                            // before the program time does.
                            timestampAdjuster.adjustTsTimestamp(!spliceImmediate
                                    ? TimedSpliceCommand.parseSpliceTime(ptsAdjustment, this.parsableBytes)
                                    : -9223372036854775807L);
                            componentList.add(new c_2(13));
                        }
                        components = componentList;
                    }
                    if (hasDuration) {
                        this.parsableBytes.readUnsignedByte();
                        this.parsableBytes.readUnsignedInt();
                    }
                    this.parsableBytes.readUnsignedShort();
                    this.parsableBytes.readUnsignedByte();
                    this.parsableBytes.readUnsignedByte();
                } else {
                    programSplicePts = -9223372036854775807L;
                }
                // Converts the program splice time to a playback position. For cancelled,
                // immediate or component splices, the unset marker is passed in.
                long playbackPositionUs = timestampAdjuster.adjustTsTimestamp(programSplicePts);
                spliceCommand = new SpliceInsertCommand(programSplicePts, playbackPositionUs, components);
                break;
            }
            case 6: {
                // Time signal: one splice time, stored with the value 1 and its adjusted playback
                // position.
                long spliceTime = TimedSpliceCommand.parseSpliceTime(ptsAdjustment, this.parsableBytes);
                long playbackPositionUs = timestampAdjuster.adjustTsTimestamp(spliceTime);
                spliceCommand = new TimedSpliceCommand(spliceTime, 1, playbackPositionUs);
                break;
            }
            case 255: {
                long identifier = this.parsableBytes.readUnsignedInt();
                // The private payload follows the 4-byte identifier and is the command length
                // minus 4. A 20-byte command leaves 16 payload bytes, which are read into a
                // scratch array and not kept.
                int payloadLength = spliceInfoSectionLength - 4;
                this.parsableBytes.readBytes(new byte[payloadLength], 0, payloadLength);
                spliceCommand = new TimedSpliceCommand(identifier, 0, ptsAdjustment);
                break;
            }
        }
        // An unrecognised command type leaves spliceCommand null and returns an empty metadata
        // list.
        return spliceCommand == null ? new MetadataList(new MetadataItem[0]) : new MetadataList(new MetadataItem[]{spliceCommand});
    }
}
