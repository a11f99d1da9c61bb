/*
 * Cuts an audio file into frames without decoding it and copies ranges of frames into a new file.
 * create picks the reader by extension; readMp3 finds layer III headers and takes each frame's
 * largest global_gain, while readWav walks the RIFF chunks and slices the PCM data into
 * 1024-sample blocks rated by their loudest sample. Every reader appends through addFrame into
 * three growing parallel arrays and ends with trimFrames. writeFile reads those byte ranges back
 * from inputFile, adding a fresh 44-byte header and optional linear fades for WAV.
 */
package com.cyvero.gsplayer.ui.activity.soundeditor.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

/**
 * An audio file cut into frames without decoding it: MP3 (MPEG audio layer III frames) and WAV
 * (16-bit or 8-bit PCM, cut into blocks of 1024 samples). Each frame has a gain for the waveform
 * (the MP3 global gain, or the loudest PCM sample) and can be copied out again, so the frames
 * between two points become a new file of the same format. AAC files are read by {@link CheapAAC}.
 */
public class CheapSoundFile {

    /** Told how far loading has come (0..1); returning false stops the loading. */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    /**
     * A WAV frame is this many sample blocks (one sample of every channel), so 16-bit stereo with
     * blockAlign 4 gives 4096-byte frames.
     */
    protected static final int WAV_FRAME_SAMPLES = 1024;

    protected ProgressListener progressListener;
    protected File inputFile;
    /**
     * Count of valid entries in the three frame arrays; before trimFrames the arrays may be
     * longer.
     */
    protected int numFrames;
    protected int[] frameGains = new int[0];
    protected long[] frameOffsets = new long[0];
    protected int[] frameLens = new int[0];
    protected int sampleRate;
    /**
     * Samples per channel in one frame: 1152 for MPEG-1 layer III, 576 for MPEG-2 and 2.5, 1024
     * for WAV and AAC.
     */
    protected int samplesPerFrame;
    protected int channels;

    // WAV only: where the PCM data starts, its length and the bytes of one sample of all channels.
    private boolean wav;
    /**
     * Stays 0 until a data chunk is found, which readWav tests since a data chunk can never start
     * at offset 0.
     */
    private long dataOffset;
    private long dataLength;
    private int blockAlign;
    private int bitsPerSample;

    /**
     * Reads the file named by path, choosing the reader by its extension. Returns null for a
     * format that is not read here.
     */
    public static CheapSoundFile create(String path, ProgressListener listener) throws IOException {
        // Lower-cased with Locale.ROOT so a name such as SONG.MP3 matches ".mp3" whatever the
        // default locale.
        String name = path.toLowerCase(Locale.ROOT);
        CheapSoundFile soundFile;
        if (name.endsWith(".m4a") || name.endsWith(".mp4") || name.endsWith(".aac")) {
            soundFile = new CheapAAC();
        } else if (name.endsWith(".mp3") || name.endsWith(".wav")) {
            soundFile = new CheapSoundFile();
        } else {
            return null;
        }
        // Set before readFile because the readers report progress while reading.
        soundFile.progressListener = listener;
        soundFile.readFile(new File(path));
        return soundFile;
    }

    public int getNumFrames() {
        return numFrames;
    }

    /**
     * Returns the array itself, exactly numFrames long once reading has trimmed it.
     */
    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    protected void readFile(File file) throws IOException {
        inputFile = file;
        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".wav")) {
            readWav(file);
        } else {
            readMp3(file);
        }
    }

    /** False when the listener asked to stop. */
    protected boolean progress(long done, long total) {
        // No listener, or an unknown total, means carry on; the fraction is capped at 1.
        return progressListener == null || total <= 0
                || progressListener.reportProgress(Math.min(1.0, (double) done / total));
    }

    /** Records one frame, growing the arrays as needed. */
    protected void addFrame(long offset, int length, int gain) {
        // Capacity starts at 256 and doubles, so the 257th frame grows all three arrays to 512
        // entries.
        if (numFrames == frameOffsets.length) {
            int capacity = Math.max(256, numFrames * 2);
            frameOffsets = Arrays.copyOf(frameOffsets, capacity);
            frameLens = Arrays.copyOf(frameLens, capacity);
            frameGains = Arrays.copyOf(frameGains, capacity);
        }
        frameOffsets[numFrames] = offset;
        frameLens[numFrames] = length;
        frameGains[numFrames] = gain;
        numFrames++;
    }

    /** Trims the arrays to the frames read, so getFrameGains has exactly numFrames entries. */
    protected void trimFrames() {
        frameOffsets = Arrays.copyOf(frameOffsets, numFrames);
        frameLens = Arrays.copyOf(frameLens, numFrames);
        frameGains = Arrays.copyOf(frameGains, numFrames);
    }

    // ---- MP3 ----

    private static final int[][] MP3_BITRATES = {
            // MPEG-1 layer III
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
            // MPEG-2 and 2.5 layer III
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}};
    /**
     * MPEG-1 rates by index; MPEG-2 halves them and MPEG-2.5 quarters them, and index 3 is
     * reserved.
     */
    private static final int[] MP3_SAMPLE_RATES = {44100, 48000, 32000, 0};

    private void readMp3(File file) throws IOException {
        long total = file.length();
        // 4096 bytes hold any frame mp3FrameLength can return; the largest is 144 * 320000 / 32000
        // + 1 = 1441.
        byte[] frame = new byte[4096];
        try (InputStream in = new BufferedInputStream(new FileInputStream(file), 65536)) {
            // pos starts after any ID3v2 tag, so frame offsets are positions in the file.
            long pos = skipId3(in);
            byte[] header = new byte[4];
            while (true) {
                in.mark(4);
                if (readFully(in, header, 0, 4) < 4) break;
                int length = mp3FrameLength(header);
                if (length <= 0) {
                    // Not a frame header: move on by one byte and look again.
                    in.reset();
                    if (in.skip(1) < 1) break;
                    pos++;
                    continue;
                }
                System.arraycopy(header, 0, frame, 0, 4);
                int got = readFully(in, frame, 4, length - 4);
                // A frame cut short by the end of the file ends the scan without being added.
                if (got < length - 4) break;
                boolean mpeg1 = ((header[1] >> 3) & 3) == 3;
                // Rate, frame size and channels come from the first frame only; for example MPEG-2
                // (version 2) with index 0 gives 44100 >> 1 = 22050 Hz.
                if (numFrames == 0) {
                    int srIndex = (header[2] >> 2) & 3;
                    int version = (header[1] >> 3) & 3;
                    sampleRate = MP3_SAMPLE_RATES[srIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
                    samplesPerFrame = mpeg1 ? 1152 : 576;
                    // Channel mode 3 is single channel; every other mode is counted as two
                    // channels.
                    channels = ((header[3] >> 6) & 3) == 3 ? 1 : 2;
                }
                addFrame(pos, length, mp3GlobalGain(frame, mpeg1));
                pos += length;
                // Progress is reported every 64 frames as bytes passed over file length.
                if (numFrames % 64 == 0 && !progress(pos, total)) break;
            }
        }
        trimFrames();
        if (numFrames == 0) throw new IOException("No MP3 frames in " + file);
    }

    /** Skips an ID3v2 tag at the start, if there is one; returns the bytes skipped. */
    private static long skipId3(InputStream in) throws IOException {
        // The tag size is four 7-bit bytes, so 00 00 02 01 means 2 << 7 | 1 = 257 bytes after the
        // 10-byte header.
        byte[] tag = new byte[10];
        in.mark(10);
        if (readFully(in, tag, 0, 10) == 10 && tag[0] == 'I' && tag[1] == 'D' && tag[2] == '3') {
            long size = ((tag[6] & 0x7f) << 21) | ((tag[7] & 0x7f) << 14) | ((tag[8] & 0x7f) << 7) | (tag[9] & 0x7f);
            long skipped = 0;
            while (skipped < size) {
                long n = in.skip(size - skipped);
                if (n <= 0) break;
                skipped += n;
            }
            return 10 + skipped;
        }
        // Without a tag the 10 bytes are given back to the stream.
        in.reset();
        return 0;
    }

    /** Length in bytes of the layer III frame this header starts, or 0 if it is no such header. */
    static int mp3FrameLength(byte[] h) {
        // The first 11 bits must be set (frame sync).
        if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0) return 0;
        int version = (h[1] >> 3) & 3;            // 3 = MPEG-1, 2 = MPEG-2, 0 = MPEG-2.5
        int layer = (h[1] >> 1) & 3;              // 1 = layer III
        int bitrateIndex = (h[2] >> 4) & 15;
        int srIndex = (h[2] >> 2) & 3;
        // Rejects the reserved version, any layer but III, free and bad bitrates and the reserved
        // rate index.
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || srIndex == 3) return 0;
        boolean mpeg1 = version == 3;
        int bitrate = MP3_BITRATES[mpeg1 ? 0 : 1][bitrateIndex] * 1000;
        int rate = MP3_SAMPLE_RATES[srIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
        int padding = (h[2] >> 1) & 1;
        // Example: MPEG-1 at 128 kbps and 44100 Hz gives 144 * 128000 / 44100 = 417 bytes by
        // integer division, 418 with padding.
        return (mpeg1 ? 144 : 72) * bitrate / rate + padding;
    }

    /** The largest global_gain of the frame's granules and channels, read from its side info. */
    private static int mp3GlobalGain(byte[] frame, boolean mpeg1) {
        boolean mono = ((frame[3] >> 6) & 3) == 3;
        int nch = mono ? 1 : 2;
        // A protection bit of 0 means a 2-byte CRC follows the header, before the side info.
        boolean crc = (frame[1] & 1) == 0;
        int sideInfo = (4 + (crc ? 2 : 0)) * 8;
        // Skips the side-info fields before the first granule: MPEG-1 stereo with no CRC starts at
        // 32 + 9 + 3 + 4 * 2 = 52 bits.
        int bit = sideInfo + (mpeg1 ? 9 + (mono ? 5 : 3) + 4 * nch : 8 + (mono ? 1 : 2));
        // One granule/channel block is 59 bits in MPEG-1 and 63 in MPEG-2, whose scalefac_compress
        // is 9 bits instead of 4 and which has no preflag.
        int granuleBits = mpeg1 ? 59 : 63;
        int gain = 0;
        for (int gr = 0; gr < (mpeg1 ? 2 : 1); gr++) {
            for (int ch = 0; ch < nch; ch++) {
                // global_gain follows part2_3_length (12 bits) and big_values (9 bits).
                gain = Math.max(gain, readBits(frame, bit + 21, 8));
                bit += granuleBits;
            }
        }
        return gain;
    }

    private static int readBits(byte[] data, int bitOffset, int count) {
        // Reads count bits most significant first, starting at bitOffset counted from the top bit
        // of data[0].
        int value = 0;
        for (int i = 0; i < count; i++) {
            int b = bitOffset + i;
            value = (value << 1) | ((data[b >> 3] >> (7 - (b & 7))) & 1);
        }
        return value;
    }

    // ---- WAV ----

    private void readWav(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] riff = new byte[12];
            raf.readFully(riff);
            // The 12-byte RIFF header must say RIFF and WAVE before any chunk is read.
            if (!fourcc(riff, 0).equals("RIFF") || !fourcc(riff, 8).equals("WAVE")) {
                throw new IOException("Not a WAV file: " + file);
            }
            byte[] chunk = new byte[8];
            boolean haveFormat = false;
            while (raf.getFilePointer() + 8 <= raf.length()) {
                raf.readFully(chunk);
                // Chunk sizes are little-endian and unsigned, hence the mask to a long.
                long size = le32(chunk, 4) & 0xffffffffL;
                long start = raf.getFilePointer();
                String id = fourcc(chunk, 0);
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[16];
                    raf.readFully(fmt);
                    // Format tag 1 is plain PCM; any compressed WAV stops here.
                    if (le16(fmt, 0) != 1) throw new IOException("Only PCM WAV files can be cut");
                    channels = le16(fmt, 2);
                    sampleRate = le32(fmt, 4);
                    blockAlign = le16(fmt, 12);
                    bitsPerSample = le16(fmt, 14);
                    if (bitsPerSample != 16 && bitsPerSample != 8) {
                        throw new IOException("Unsupported sample size " + bitsPerSample);
                    }
                    haveFormat = true;
                } else if (id.equals("data")) {
                    dataOffset = start;
                    // Length is clipped to the bytes the file really holds after the chunk header.
                    dataLength = Math.min(size, raf.length() - start);
                    break;
                }
                // Chunks are padded to an even length.
                raf.seek(start + size + (size & 1));
            }
            // Both fmt and data must have been seen; a data chunk before fmt stops the walk with
            // haveFormat still false.
            if (!haveFormat || dataOffset == 0) throw new IOException("No PCM data in " + file);
            wav = true;
            samplesPerFrame = WAV_FRAME_SAMPLES;
            int frameBytes = WAV_FRAME_SAMPLES * blockAlign;
            byte[] buffer = new byte[frameBytes];
            raf.seek(dataOffset);
            for (long done = 0; done < dataLength; done += frameBytes) {
                // The last frame may be shorter than frameBytes.
                int length = (int) Math.min(frameBytes, dataLength - done);
                raf.readFully(buffer, 0, length);
                addFrame(dataOffset + done, length, pcmPeak(buffer, length));
                // Progress is counted from the frame's start offset within the data, every 64
                // frames.
                if (numFrames % 64 == 0 && !progress(done, dataLength)) break;
            }
            trimFrames();
        }
    }

    /** The loudest sample of the block, scaled to 0..255 like an MP3 gain. */
    private int pcmPeak(byte[] buffer, int length) {
        // 16-bit samples are little-endian and signed; >> 7 maps 32767 to 255 and -32768 to 256,
        // which the cap holds at 255.
        int peak = 0;
        if (bitsPerSample == 16) {
            for (int i = 0; i + 1 < length; i += 2) {
                peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
            }
            return Math.min(255, peak >> 7);
        }
        // 8-bit samples are unsigned around 128; doubling maps the largest swing of 128 to 256,
        // again capped to 255.
        for (int i = 0; i < length; i++) {
            peak = Math.max(peak, Math.abs((buffer[i] & 0xff) - 128));
        }
        return Math.min(255, peak << 1);
    }

    // ---- writing ----

    /**
     * Writes frames startFrame .. startFrame + numFrames - 1 to outputFile in the source's format.
     * For WAV, fadeIn and fadeOut ramp the first / last fadeFrames frames of the segment in or out;
     * compressed frames are copied untouched.
     */
    public void writeFile(File outputFile, int startFrame, int numFrames, boolean fadeIn,
                          boolean fadeOut, int fadeFrames) throws IOException {
        int first = Math.max(0, Math.min(startFrame, this.numFrames));
        // end is never below first, so an empty range writes only a WAV header, or an empty file
        // for MP3.
        int end = Math.max(first, Math.min(startFrame + numFrames, this.numFrames));
        try (RandomAccessFile in = new RandomAccessFile(inputFile, "r");
             OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile))) {
            if (wav) {
                // The header needs the total byte count, so it is summed before any frame is
                // written.
                long bytes = 0;
                for (int i = first; i < end; i++) bytes += frameLens[i];
                writeWavHeader(out, bytes);
                long fadeSamples = (long) fadeFrames * samplesPerFrame;
                // Counts sample blocks, so for 16-bit stereo 4096 bytes make 1024 samples.
                long totalSamples = bytes / blockAlign;
                long sampleIndex = 0;
                for (int i = first; i < end; i++) {
                    byte[] data = readFrame(in, i);
                    if ((fadeIn || fadeOut) && fadeSamples > 0) {
                        fade(data, sampleIndex, totalSamples, fadeIn, fadeOut, fadeSamples);
                    }
                    // sampleIndex is the segment position of the next frame's first sample, which
                    // fade needs for its ramps.
                    sampleIndex += data.length / blockAlign;
                    out.write(data);
                }
            } else {
                for (int i = first; i < end; i++) {
                    out.write(readFrame(in, i));
                }
            }
        }
    }

    protected byte[] readFrame(RandomAccessFile in, int index) throws IOException {
        byte[] data = new byte[frameLens[index]];
        in.seek(frameOffsets[index]);
        in.readFully(data);
        return data;
    }

    private void fade(byte[] data, long firstSample, long totalSamples, boolean fadeIn,
                      boolean fadeOut, long fadeSamples) {
        int bytesPerSample = bitsPerSample / 8;
        // Example: with fadeSamples 2048, sample 1024 gets factor 0.5 on fade-in and the segment's
        // last sample gets 0 on fade-out; when both apply the smaller factor wins.
        for (int s = 0; s * blockAlign < data.length; s++) {
            long n = firstSample + s;
            double factor = 1.0;
            if (fadeIn && n < fadeSamples) factor = Math.min(factor, (double) n / fadeSamples);
            if (fadeOut && totalSamples - n <= fadeSamples) {
                factor = Math.min(factor, (double) (totalSamples - n - 1) / fadeSamples);
            }
            // Samples outside both ramps are left as they are.
            if (factor >= 1.0) continue;
            for (int c = 0; c < channels; c++) {
                int i = s * blockAlign + c * bytesPerSample;
                if (bytesPerSample == 2) {
                    // The scaled 16-bit value is truncated toward zero and written back
                    // little-endian.
                    int v = (int) ((short) ((data[i] & 0xff) | (data[i + 1] << 8)) * factor);
                    data[i] = (byte) v;
                    data[i + 1] = (byte) (v >> 8);
                } else {
                    // 8-bit samples are scaled around their midpoint 128.
                    data[i] = (byte) (128 + (int) (((data[i] & 0xff) - 128) * factor));
                }
            }
        }
    }

    private void writeWavHeader(OutputStream out, long dataBytes) throws IOException {
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        // The RIFF size is the file length minus 8: 36 header bytes after it plus the data.
        putLe32(h, 4, (int) (36 + dataBytes));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putLe32(h, 16, 16);
        putLe16(h, 20, 1);
        putLe16(h, 22, channels);
        putLe32(h, 24, sampleRate);
        // Byte rate is sampleRate * blockAlign, e.g. 44100 * 4 = 176400 for 16-bit stereo.
        putLe32(h, 28, sampleRate * blockAlign);
        putLe16(h, 32, blockAlign);
        putLe16(h, 34, bitsPerSample);
        putAscii(h, 36, "data");
        putLe32(h, 40, (int) dataBytes);
        out.write(h);
    }

    // ---- byte helpers ----

    protected static int readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        // Returns how many bytes arrived, fewer than asked at end of stream, rather than throwing.
        int done = 0;
        while (done < length) {
            int n = in.read(buffer, offset + done, length - done);
            if (n < 0) break;
            done += n;
        }
        return done;
    }

    protected static String fourcc(byte[] b, int offset) {
        return new String(b, offset, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static int le16(byte[] b, int o) {
        return (b[o] & 0xff) | ((b[o + 1] & 0xff) << 8);
    }

    /**
     * The high half is shifted into bit 31, so a value over 2^31 comes back negative; chunk sizes
     * are masked by the caller.
     */
    private static int le32(byte[] b, int o) {
        return le16(b, o) | (le16(b, o + 2) << 16);
    }

    private static void putAscii(byte[] b, int o, String s) {
        for (int i = 0; i < s.length(); i++) b[o + i] = (byte) s.charAt(i);
    }

    private static void putLe16(byte[] b, int o, int v) {
        b[o] = (byte) v;
        b[o + 1] = (byte) (v >> 8);
    }

    private static void putLe32(byte[] b, int o, int v) {
        putLe16(b, o, v);
        putLe16(b, o + 2, v >> 16);
    }

    /**
     * Signed 32-bit big-endian; callers mask with 0xffffffffL where the value is unsigned.
     */
    protected static int be32(byte[] b, int o) {
        return ((b[o] & 0xff) << 24) | ((b[o + 1] & 0xff) << 16) | ((b[o + 2] & 0xff) << 8) | (b[o + 3] & 0xff);
    }

    /**
     * A box that runs past the end of the file surfaces as an IOException naming the cause.
     */
    protected static void readExactly(RandomAccessFile in, byte[] b) throws IOException {
        try {
            in.readFully(b);
        } catch (EOFException e) {
            throw new IOException("File ends inside a box", e);
        }
    }
}
