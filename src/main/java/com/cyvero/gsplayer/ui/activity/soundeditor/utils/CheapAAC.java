/*
 * Reads AAC audio into the base class's frame arrays (offset, length, gain) and writes a range of
 * those frames back out. readFile scans names ending in .aac as ADTS and walks any other file as
 * MP4 boxes. The box walk collects the stsz, stco/co64 and stsc tables of the first sound track,
 * and readMp4 turns them into one frame per sample, using its byte size as gain. writeFile builds
 * a new ftyp + moov + mdat file around the chosen samples when a sample description was kept;
 * otherwise the base class copies the raw frames.
 */
package com.cyvero.gsplayer.ui.activity.soundeditor.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * AAC audio: an MP4/M4A file (the first track whose sample description is "mp4a") or a raw ADTS
 * stream (.aac). Frames are not decoded; a frame's gain is its size in bytes, which follows how
 * much the encoder had to say. A segment of an MP4 source is written as a new M4A file built with
 * {@link Atom}; a segment of an ADTS stream is written as ADTS frames.
 */
public class CheapAAC extends CheapSoundFile {

    /**
     * Sample rates indexed by the 4-bit field of the ADTS header; an index past the end makes
     * readAdts treat those bytes as no header.
     */
    private static final int[] ADTS_SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /** The source's sample description box (payload after its 8-byte header), copied on write. */
    private byte[] stsdPayload;

    // Tables of the audio track, collected while walking the boxes.
    private int[] sampleSizes;
    /**
     * File offset of each chunk, from stco (32-bit) or co64 (64-bit); a chunk's samples lie back
     * to back from this offset.
     */
    private long[] chunkOffsets;
    /**
     * Parallel stsc arrays: from chunk stscFirstChunk[i] (counted from 1) on, every chunk holds
     * stscSamplesPerChunk[i] samples.
     */
    private int[] stscFirstChunk;
    private int[] stscSamplesPerChunk;
    /**
     * Set by the hdlr box of the trak being walked; walkBoxes drops the tables of a trak that did
     * not set it.
     */
    private boolean audioTrack;

    @Override
    protected void readFile(File file) throws IOException {
        inputFile = file;
        // Every AAC frame is counted as 1024 samples, for both container kinds.
        samplesPerFrame = 1024;
        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".aac")) {
            readAdts(file);
        } else {
            readMp4(file);
        }
        trimFrames();
        // A source with no frames, or whose rate was never set (no mp4a description, no valid ADTS
        // header), fails here instead of yielding an empty file.
        if (numFrames == 0 || sampleRate == 0) throw new IOException("No AAC frames in " + file);
    }

    // ---- MP4 ----

    private void readMp4(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            walkBoxes(in, 0, in.length());
        }
        // All three tables are needed to place samples; both stsc arrays are filled together, so
        // testing stscFirstChunk covers stscSamplesPerChunk.
        if (sampleSizes == null || chunkOffsets == null || stscFirstChunk == null) {
            throw new IOException("No AAC track in " + file);
        }
        int sample = 0;
        int entry = 0;
        // Example: stsc entries (1, 3) and (3, 2) over five chunks give 3 samples in chunks 1 and
        // 2 and 2 in chunks 3 to 5, so samples 0..5 sit in the first two chunks; the loop also
        // stops once every stsz sample is placed.
        for (int chunk = 0; chunk < chunkOffsets.length && sample < sampleSizes.length; chunk++) {
            // stsc numbers chunks from 1; an entry holds until the next entry's first chunk.
            while (entry + 1 < stscFirstChunk.length && stscFirstChunk[entry + 1] <= chunk + 1) entry++;
            long offset = chunkOffsets[chunk];
            for (int i = 0; i < stscSamplesPerChunk[entry] && sample < sampleSizes.length; i++, sample++) {
                // The byte size serves as both length and gain, so larger AAC frames draw taller
                // in the waveform.
                addFrame(offset, sampleSizes[sample], sampleSizes[sample]);
                offset += sampleSizes[sample];
            }
            // Progress is reported on chunks 0, 64, 128 and so on, as samples placed over samples
            // listed; a false answer keeps the frames found so far.
            if (chunk % 64 == 0 && !progress(sample, sampleSizes.length)) break;
        }
    }

    /** Walks the boxes between start and end, descending into the containers on the track path. */
    private void walkBoxes(RandomAccessFile in, long start, long end) throws IOException {
        byte[] header = new byte[8];
        long pos = start;
        // Each box starts with a 32-bit big-endian size and a four-character type, so at least 8
        // bytes must remain in the range.
        while (pos + 8 <= end) {
            in.seek(pos);
            readExactly(in, header);
            long size = be32(header, 0) & 0xffffffffL;
            String type = fourcc(header, 4);
            int headerLength = 8;
            // Size 1 means a 64-bit size follows the type, giving a 16-byte header; size 0 means
            // the box runs to the end of the enclosing range.
            if (size == 1) {
                byte[] large = new byte[8];
                readExactly(in, large);
                size = ((long) be32(large, 0) << 32) | (be32(large, 4) & 0xffffffffL);
                headerLength = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            // A size below its own header length could not move pos forward, so this level stops
            // here.
            if (size < headerLength) break;
            long body = pos + headerLength;
            long bodyLength = size - headerLength;
            // Only the containers on the way down to the sample tables are entered; every other
            // box is stepped over whole.
            switch (type) {
                case "moov":
                case "mdia":
                case "minf":
                case "stbl":
                    walkBoxes(in, body, pos + size);
                    break;
                case "trak":
                    // Only the first audio track is read.
                    if (sampleSizes == null) {
                        // Reset before each trak so that a sound handler seen in an earlier trak
                        // does not mark this one.
                        audioTrack = false;
                        walkBoxes(in, body, pos + size);
                        // A trak without a soun handler loses whatever tables it filled, which
                        // leaves sampleSizes null so the next trak is still tried.
                        if (!audioTrack) {
                            sampleSizes = null;
                            chunkOffsets = null;
                            stscFirstChunk = null;
                            stsdPayload = null;
                        }
                    }
                    break;
                default:
                    // Tables are read whole into memory; a body of 1 << 26 bytes (64 MiB) or more
                    // is skipped.
                    if (bodyLength < 1 << 26 && isTable(type)) readTable(type, read(in, body, (int) bodyLength));
            }
            // Moving by the box size, not by the bytes read, also steps past children already
            // walked.
            pos += size;
        }
    }

    private static boolean isTable(String type) {
        return type.equals("hdlr") || type.equals("stsd") || type.equals("stsz") || type.equals("stco")
                || type.equals("co64") || type.equals("stsc");
    }

    /**
     * b is the box body; every offset below counts from its start, the first 4 bytes being version
     * and flags.
     */
    private void readTable(String type, byte[] b) {
        // Every table starts with version and flags (4 bytes).
        switch (type) {
            case "hdlr":
                // The handler type follows version/flags and a 4-byte pre-defined field, at offset
                // 8.
                audioTrack = b.length >= 12 && fourcc(b, 8).equals("soun");
                break;
            case "stsd":
                // After version/flags comes the entry count (4), the first entry's size (8) and
                // format (12); in an mp4a entry the channel count is at 32 and the 16.16
                // fixed-point rate at 40, so 44100 Hz stored as 44100 << 16 comes back through >>>
                // 16.
                if (b.length >= 44 && fourcc(b, 12).equals("mp4a")) {
                    stsdPayload = b;
                    channels = ((b[32] & 0xff) << 8) | (b[33] & 0xff);
                    sampleRate = be32(b, 40) >>> 16;
                }
                break;
            case "stsz": {
                // A non-zero fixed size gives every sample that size; with 0, count per-sample
                // sizes follow from offset 12.
                int fixed = be32(b, 4);
                int count = be32(b, 8);
                sampleSizes = new int[count];
                for (int i = 0; i < count; i++) sampleSizes[i] = fixed != 0 ? fixed : be32(b, 12 + 4 * i);
                break;
            }
            case "stco":
            case "co64": {
                // Entries start at offset 8 and are 4 bytes (stco) or 8 bytes (co64); 32-bit
                // offsets are masked so values over 2 GiB stay positive.
                int count = be32(b, 4);
                boolean wide = type.equals("co64");
                chunkOffsets = new long[count];
                for (int i = 0; i < count; i++) {
                    chunkOffsets[i] = wide
                            ? ((long) be32(b, 8 + 8 * i) << 32) | (be32(b, 12 + 8 * i) & 0xffffffffL)
                            : be32(b, 8 + 4 * i) & 0xffffffffL;
                }
                break;
            }
            case "stsc": {
                // Each entry is 12 bytes: first chunk, samples per chunk, then a sample
                // description index that is not read.
                int count = be32(b, 4);
                stscFirstChunk = new int[count];
                stscSamplesPerChunk = new int[count];
                for (int i = 0; i < count; i++) {
                    stscFirstChunk[i] = be32(b, 8 + 12 * i);
                    stscSamplesPerChunk[i] = be32(b, 12 + 12 * i);
                }
                break;
            }
        }
    }

    private static byte[] read(RandomAccessFile in, long offset, int length) throws IOException {
        byte[] b = new byte[length];
        in.seek(offset);
        readExactly(in, b);
        return b;
    }

    // ---- ADTS ----

    private void readAdts(File file) throws IOException {
        // Scans byte by byte for ADTS headers (sync word, layer, 13-bit frame length including the
        // 7-byte header, rate index) and steps frame by frame once one is found.
        long total = file.length();
        byte[] h = new byte[7];
        try (InputStream in = new BufferedInputStream(new FileInputStream(file), 65536)) {
            long pos = 0;
            while (true) {
                // The mark lets reset return to the header start when these bytes turn out to be
                // no header.
                in.mark(7);
                if (readFully(in, h, 0, 7) < 7) break;
                // Example: h[3] & 3 = 1, h[4] = 0x20, h[5] = 0x40 give 2048 + 256 + 2 = 2306
                // bytes.
                int length = ((h[3] & 3) << 11) | ((h[4] & 0xff) << 3) | ((h[5] & 0xff) >> 5);
                int rateIndex = (h[2] >> 2) & 15;
                // The 0xf6 mask keeps the last four sync bits and the two layer bits, which must
                // be zero; a length under 7 could not advance pos.
                if ((h[0] & 0xff) != 0xff || (h[1] & 0xf6) != 0xf0 || length < 7 || rateIndex >= ADTS_SAMPLE_RATES.length) {
                    in.reset();
                    if (in.skip(1) < 1) break;
                    pos++;
                    continue;
                }
                // Rate and channel configuration come from the first accepted frame only; the
                // channel value joins one bit of h[2] with two of h[3].
                if (numFrames == 0) {
                    sampleRate = ADTS_SAMPLE_RATES[rateIndex];
                    channels = ((h[2] & 1) << 2) | ((h[3] & 0xff) >> 6);
                }
                long skipped = 0;
                // skip may return less than asked, so it repeats; a short skip at end of file
                // drops that last partial frame.
                while (skipped < length - 7) {
                    long n = in.skip(length - 7 - skipped);
                    if (n <= 0) break;
                    skipped += n;
                }
                if (skipped < length - 7) break;
                // The offset is the frame's header start, so writing copies whole ADTS frames.
                addFrame(pos, length, length);
                pos += length;
                if (numFrames % 64 == 0 && !progress(pos, total)) break;
            }
        }
    }

    // ---- writing ----

    /**
     * Writes frames startFrame .. startFrame + numFrames - 1. An ADTS source gives ADTS frames; an
     * MP4 source gives an M4A file holding the frames, with the source's sample description. AAC
     * frames are copied untouched, so the fade arguments have no effect here.
     */
    @Override
    public void writeFile(File outputFile, int startFrame, int numFrames, boolean fadeIn,
                          boolean fadeOut, int fadeFrames) throws IOException {
        // A successful MP4 read always has an mp4a description, so null here means an ADTS source,
        // whose frames the base class copies byte for byte.
        if (stsdPayload == null) {
            super.writeFile(outputFile, startFrame, numFrames, fadeIn, fadeOut, fadeFrames);
            return;
        }
        // Example: startFrame 90 and numFrames 20 with 100 frames read give first 90, count 10 and
        // duration 10 * 1024 = 10240 samples.
        int first = Math.max(0, Math.min(startFrame, this.numFrames));
        int count = Math.max(0, Math.min(startFrame + numFrames, this.numFrames) - first);
        int duration = count * samplesPerFrame;

        Atom ftyp = new Atom("ftyp");
        ftyp.setData(ascii("M4A " + "\0\0\0\0" + "M4A " + "mp42" + "isom"));

        // The data after version/flags: a zero fixed size, the count, then each frame's length;
        // the same lengths summed give the mdat payload.
        byte[] sizes = new byte[8 + 4 * count];
        putBe32(sizes, 4, count);
        int mdatLength = 0;
        for (int i = 0; i < count; i++) {
            putBe32(sizes, 8 + 4 * i, frameLens[first + i]);
            mdatLength += frameLens[first + i];
        }
        Atom stsz = table("stsz", sizes);
        // One stts run of count samples lasting samplesPerFrame each, one stsc entry putting all
        // count samples in chunk 1, and one chunk offset filled in once the box sizes are known.
        Atom stts = table("stts", ints(1, count, samplesPerFrame));
        Atom stsc = table("stsc", ints(1, 1, count, 1));
        Atom stco = table("stco", ints(1, 0));
        Atom stsd = new Atom("stsd");
        stsd.setData(stsdPayload);
        Atom stbl = container("stbl", stsd, stts, stsc, stsz, stco);

        Atom dinf = container("dinf", table("dref", ints(1, 12, fourccInt("url "), 1)));
        Atom smhd = table("smhd", new byte[4]);
        Atom minf = container("minf", smhd, dinf, stbl);
        Atom hdlr = table("hdlr", concat(ints(0, fourccInt("soun"), 0, 0, 0), ascii("SoundHandler\0")));
        // Creation and modification times are zero; the time scale is the sample rate and the
        // duration is in samples.
        byte[] mdhdData = ints(0, 0, sampleRate, duration, 0x55c40000);
        Atom mdia = container("mdia", table("mdhd", mdhdData), hdlr, minf);

        byte[] tkhdData = new byte[80];
        putBe32(tkhdData, 8, 1);                 // track id
        putBe32(tkhdData, 16, duration);         // in the movie time scale (the sample rate)
        tkhdData[32] = 1;                        // volume 1.0
        putMatrix(tkhdData, 36);
        Atom tkhd = new Atom("tkhd", (byte) 0, 7);
        tkhd.setData(tkhdData);
        Atom trak = container("trak", tkhd, mdia);

        byte[] mvhdData = new byte[96];
        putBe32(mvhdData, 8, sampleRate);
        putBe32(mvhdData, 12, duration);
        putBe32(mvhdData, 16, 0x00010000);       // rate 1.0
        mvhdData[20] = 1;                        // volume 1.0
        putMatrix(mvhdData, 32);
        putBe32(mvhdData, 92, 2);                // next track id
        // ftyp and moov are complete here, so their sizes fix where the frame bytes will start.
        Atom moov = container("moov", table("mvhd", mvhdData), trak);

        // The chunk offset points just past the mdat header, after ftyp and moov.
        putBe32(stco.data, 4, ftyp.size + moov.size + 8);

        // The frames are read again from the source by their offsets and written in order after an
        // mdat header whose size counts its own 8 bytes plus their total length.
        try (RandomAccessFile in = new RandomAccessFile(inputFile, "r");
             OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile))) {
            out.write(ftyp.toBytes());
            out.write(moov.toBytes());
            byte[] mdatHeader = new byte[8];
            putBe32(mdatHeader, 0, 8 + mdatLength);
            System.arraycopy(ascii("mdat"), 0, mdatHeader, 4, 4);
            out.write(mdatHeader);
            for (int i = 0; i < count; i++) out.write(readFrame(in, first + i));
        }
    }

    /** A full box (version 0, no flags) holding data. */
    private static Atom table(String type, byte[] data) {
        Atom atom = new Atom(type, (byte) 0, 0);
        atom.setData(data);
        return atom;
    }

    /** A box of children; sizes are settled as each child is added, so children come complete. */
    private static Atom container(String type, Atom... children) {
        Atom atom = new Atom(type);
        for (Atom child : children) atom.addChild(child);
        return atom;
    }

    /**
     * Packs each value as 4 big-endian bytes, so ints(1, 0) gives 00 00 00 01 00 00 00 00.
     */
    private static byte[] ints(int... values) {
        byte[] b = new byte[4 * values.length];
        for (int i = 0; i < values.length; i++) putBe32(b, 4 * i, values[i]);
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * ISO-8859-1 turns each character below 256 into one byte, so "\0" becomes a zero byte and a
     * four-character type becomes exactly 4 bytes.
     */
    private static byte[] ascii(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static int fourccInt(String s) {
        return be32(ascii(s), 0);
    }

    /**
     * The identity transform of a header matrix: 1.0 in 16.16 fixed point at its first and fifth
     * entries and 1.0 in 2.30 at the ninth; the rest stay zero.
     */
    private static void putMatrix(byte[] b, int offset) {
        putBe32(b, offset, 0x00010000);
        putBe32(b, offset + 16, 0x00010000);
        putBe32(b, offset + 32, 0x40000000);
    }

    private static void putBe32(byte[] b, int o, int v) {
        b[o] = (byte) (v >> 24);
        b[o + 1] = (byte) (v >> 16);
        b[o + 2] = (byte) (v >> 8);
        b[o + 3] = (byte) v;
    }
}
