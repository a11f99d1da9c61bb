/*
 * Builds small playable audio and video files on disk for tests. write lays out a fixed set under
 * one root by calling mp3, wav and mp4. The audio builders emit raw bytes, then hand the file to
 * tag, which reopens it with jaudiotagger and commits the metadata. mp4 renders each frame with
 * jpeg, then nests ISO boxes made by box, cat, u32, u16 and ascii. It places the single chunk
 * offset right after ftyp and the mdat header, so moov can follow the frames. wav also changes
 * jaudiotagger's shared option singleton before tagging.
 */
package host;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.wav.WavSaveOptions;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Small, real media files written at run time for the host's MediaStore: MP3s assembled from silent
 * MPEG-1 Layer III frames and WAVs of silent PCM, both tagged with jaudiotagger, and MP4 videos (ISO base
 * media: ftyp, mdat of JPEG frames, moov with one Motion-JPEG video track).
 */
public final class MediaFixtures {
    private MediaFixtures() {}

    static {
        // Runs once when the class loads, so that logger is off before any tag call here.
        MediaStoreProvider.TAGGER_LOG.setLevel(java.util.logging.Level.OFF);
    }

    /** Writes the standard set under root (Music/, Download/, Movies/, DCIM/); returns the files. */
    public static List<File> write(File root) throws Exception {
        List<File> out = new ArrayList<>();
        out.add(mp3(new File(root, "Music/Quiet Hours/01 Morning Light.mp3"), 35, "Morning Light", "Ana Lune", "Quiet Hours", 1, 2019));
        out.add(mp3(new File(root, "Music/Quiet Hours/02 Slow River.mp3"), 12, "Slow River", "Ana Lune", "Quiet Hours", 2, 2019));
        out.add(mp3(new File(root, "Music/Night Drive/Night Drive.mp3"), 65, "Night Drive", "The Lamps", "Night Drive", 1, 2021));
        out.add(wav(new File(root, "Music/Night Drive/Neon Rain.wav"), 8, "Neon Rain", "The Lamps", "Night Drive", 2, 2021));
        // A null title makes wav skip tagging entirely, leaving a bare WAV.
        out.add(wav(new File(root, "Download/voice note.wav"), 4, null, null, null, 0, 0));
        out.add(mp4(new File(root, "Movies/Trip/beach day.mp4"), 6, 4, 160, 120, new Color(0x2a7fbf)));
        out.add(mp4(new File(root, "Movies/Trip/city walk.mp4"), 4, 4, 160, 120, new Color(0xbf7f2a)));
        // Portrait clip: 120 wide, 160 tall.
        out.add(mp4(new File(root, "DCIM/Camera/clip_0001.mp4"), 3, 4, 120, 160, new Color(0x3f9f5f)));
        return out;
    }

    // ---------------------------------------------------------------- MP3

    /** MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: 104-byte frames of 1152 samples; zero side info = silence. */
    public static File mp3(File file, int seconds, String title, String artist, String album, int track, int year)
            throws Exception {
        file.getParentFile().mkdirs();
        // Frames are rounded up so the audio lasts at least the given seconds: 35 s gives 35 *
        // 44100 / 1152 = 1339.8, so 1340 frames and 139,360 bytes.
        int frames = (int) Math.ceil(seconds * 44100.0 / 1152);
        // 104 bytes is 144 * 32000 / 44100 rounded down; only the 4 header bytes are set and the
        // rest stay zero.
        byte[] frame = new byte[104];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB; // MPEG-1, layer III, no CRC
        frame[2] = (byte) 0x10; // 32 kbit/s, 44100 Hz, no padding
        frame[3] = (byte) 0xC4; // mono, original
        try (OutputStream o = new FileOutputStream(file)) {
            // The same array is written for every frame; the file holds no tag until tag runs.
            for (int i = 0; i < frames; i++) o.write(frame);
        }
        tag(file, title, artist, album, track, year);
        return file;
    }

    // ---------------------------------------------------------------- WAV

    /** 8 kHz, 8-bit, mono PCM silence. */
    public static File wav(File file, int seconds, String title, String artist, String album, int track, int year)
            throws Exception {
        file.getParentFile().mkdirs();
        // One byte per sample in mono, so data bytes equal samples: 4 s gives 32,000 bytes.
        int rate = 8000, data = rate * seconds;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        // RIFF fields are little-endian while DataOutputStream writes big-endian, hence every
        // reverseBytes below.
        d.writeBytes("RIFF");
        // Counts everything after this field: 4 for WAVE, 24 for the fmt chunk and 8 for the data
        // header, so 8 s gives 64,036.
        d.writeInt(Integer.reverseBytes(36 + data));
        d.writeBytes("WAVEfmt ");
        d.writeInt(Integer.reverseBytes(16));
        d.writeShort(Short.reverseBytes((short) 1)); // PCM
        d.writeShort(Short.reverseBytes((short) 1)); // mono
        d.writeInt(Integer.reverseBytes(rate));
        d.writeInt(Integer.reverseBytes(rate)); // bytes per second
        d.writeShort(Short.reverseBytes((short) 1)); // block align
        d.writeShort(Short.reverseBytes((short) 8)); // bits per sample
        d.writeBytes("data");
        d.writeInt(Integer.reverseBytes(data));
        // Unsigned 8-bit PCM centres on 128, so this is silence.
        for (int i = 0; i < data; i++) d.write(128);
        try (OutputStream o = new FileOutputStream(file)) {
            o.write(b.toByteArray());
        }
        if (title != null) {
            // Set before tag commits so the tag is saved as both INFO and ID3 chunks; the
            // singleton keeps this setting for later jaudiotagger writes too.
            TagOptionSingleton.getInstance().setWavSaveOptions(WavSaveOptions.SAVE_BOTH);
            tag(file, title, artist, album, track, year);
        }
        return file;
    }

    /**
     * jaudiotagger picks the format from the file and creates a default tag when none exists;
     * commit rewrites the file in place.
     */
    private static void tag(File file, String title, String artist, String album, int track, int year) throws Exception {
        if (title == null) return;
        AudioFile af = AudioFileIO.read(file);
        Tag tag = af.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        if (artist != null) tag.setField(FieldKey.ARTIST, artist);
        if (album != null) tag.setField(FieldKey.ALBUM, album);
        // A track or year of 0 or below is left out.
        if (track > 0) tag.setField(FieldKey.TRACK, String.valueOf(track));
        if (year > 0) tag.setField(FieldKey.YEAR, String.valueOf(year));
        af.commit();
    }

    // ---------------------------------------------------------------- MP4 (Motion JPEG)

    /** A video of seconds * fps JPEG frames (a coloured picture with the frame number). */
    public static File mp4(File file, int seconds, int fps, int width, int height, Color colour) throws IOException {
        file.getParentFile().mkdirs();
        // Worked: beach day has 6 * 4 = 24 frames.
        int count = seconds * fps;
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) frames.add(jpeg(width, height, colour, file.getName(), i));
        // At 4 fps each frame lasts 250 ticks of 1 ms, so 24 frames give a 6000 ms duration.
        int timescale = 1000, delta = timescale / fps, duration = delta * count;

        byte[] ftyp = box("ftyp", cat(ascii("isom"), u32(0x200), ascii("isom"), ascii("iso2"), ascii("mp41")));
        int mdatHeader = 8;
        int mdatSize = mdatHeader;
        for (byte[] f : frames) mdatSize += f.length;
        // Frames start after ftyp (8 + 4 + 4 + 12 = 28 bytes) and the 8-byte mdat header, at byte
        // 36.
        long firstSample = ftyp.length + mdatHeader;

        // Identity matrix: 0x10000 is 1.0 in 16.16 fixed point and 0x40000000 is 1.0 in 2.30.
        byte[] matrix = cat(u32(0x10000), u32(0), u32(0), u32(0), u32(0x10000), u32(0), u32(0), u32(0), u32(0x40000000));
        // Version 0 with zero times, rate 1.0 and volume 1.0; the next track id is 2 since the
        // only track is 1.
        byte[] mvhd = box("mvhd", cat(u32(0), u32(0), u32(0), u32(timescale), u32(duration), u32(0x10000), u16(0x100),
                new byte[10], matrix, new byte[24], u32(2)));
        // Flags 3 mark the track enabled and in the movie; width and height go in as 16.16 fixed
        // point.
        byte[] tkhd = box("tkhd", cat(u32(3), u32(0), u32(0), u32(1), u32(0), u32(duration), new byte[8], u16(0), u16(0),
                u16(0), u16(0), matrix, u32(width << 16), u32(height << 16)));
        byte[] mdhd = box("mdhd", cat(u32(0), u32(0), u32(0), u32(timescale), u32(duration), u16(0x55c4), u16(0)));
        byte[] hdlr = box("hdlr", cat(u32(0), u32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0")));
        byte[] vmhd = box("vmhd", cat(u32(1), u16(0), u16(0), u16(0), u16(0)));
        // One url entry with flag 1, meaning the media is in this same file.
        byte[] dinf = box("dinf", box("dref", cat(u32(0), u32(1), box("url ", u32(1)))));
        byte[] name = new byte[32];
        byte[] codec = "Photo - JPEG".getBytes(StandardCharsets.US_ASCII);
        // The compressor name is a 32-byte field: a length byte, then the characters, zero padded.
        name[0] = (byte) codec.length;
        System.arraycopy(codec, 0, name, 1, codec.length);
        // 72 dpi both ways as 16.16 (0x480000), one frame per sample, colour depth 24 and
        // pre-defined -1.
        byte[] jpegEntry = box("jpeg", cat(new byte[6], u16(1), u16(0), u16(0), new byte[12], u16(width), u16(height),
                u32(0x480000), u32(0x480000), u32(0), u16(1), name, u16(0x18), u16(0xffff)));
        byte[] stsd = box("stsd", cat(u32(0), u32(1), jpegEntry));
        // One run: all count samples share the same delta.
        byte[] stts = box("stts", cat(u32(0), u32(1), u32(count), u32(delta)));
        // One entry covering chunk 1 with all samples, so every frame sits in one chunk.
        byte[] stsc = box("stsc", cat(u32(0), u32(1), u32(1), u32(count), u32(1)));
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (byte[] f : frames) sizes.write(u32(f.length));
        // A sample size of 0 means each frame's own size follows in the table.
        byte[] stsz = box("stsz", cat(u32(0), u32(0), u32(count), sizes.toByteArray()));
        // Valid only because the file is written as ftyp, mdat, then moov, so the frames begin
        // exactly at firstSample.
        byte[] stco = box("stco", cat(u32(0), u32(1), u32((int) firstSample)));
        // Each JPEG frame decodes on its own, so every frame is listed as a sync sample.
        byte[] stss = box("stss", syncSamples(count));
        byte[] stbl = box("stbl", cat(stsd, stts, stss, stsc, stsz, stco));
        byte[] minf = box("minf", cat(vmhd, dinf, stbl));
        byte[] mdia = box("mdia", cat(mdhd, hdlr, minf));
        byte[] trak = box("trak", cat(tkhd, mdia));
        byte[] moov = box("moov", cat(mvhd, trak));

        try (OutputStream o = new FileOutputStream(file)) {
            o.write(ftyp);
            // mdatSize already includes its 8 header bytes.
            o.write(u32(mdatSize));
            o.write(ascii("mdat"));
            for (byte[] f : frames) o.write(f);
            o.write(moov);
        }
        return file;
    }

    private static byte[] syncSamples(int count) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(u32(0));
        b.write(u32(count));
        // Sample numbers are 1-based.
        for (int i = 1; i <= count; i++) b.write(u32(i));
        return b.toByteArray();
    }

    private static byte[] jpeg(int w, int h, Color colour, String label, int index) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
        g.drawString(label, 6, 20);
        g.drawString("frame " + (index + 1), 6, h - 10);
        // The square moves 7 pixels per frame and wraps at the width, so neighbouring frames
        // differ; in a 160-wide frame, index 23 lands at x = 1.
        g.fillRect((index * 7) % w, h / 2 - 4, 8, 8);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", b);
        return b.toByteArray();
    }

    private static byte[] box(String type, byte[] payload) {
        // The size field counts its own 8 header bytes: an empty payload gives a box of 8.
        return cat(u32(8 + payload.length), ascii(type), payload);
    }

    private static byte[] ascii(String s) {
        // ISO-8859-1 maps each character to one byte, so a four-letter type gives exactly four
        // bytes and "\0" keeps its zero byte.
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] u32(int v) {
        // Big-endian, most significant byte first.
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    /**
     * Keeps only the low 16 bits, big-endian.
     */
    private static byte[] u16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Parts are joined in argument order.
        for (byte[] p : parts) b.write(p, 0, p.length);
        return b.toByteArray();
    }
}
