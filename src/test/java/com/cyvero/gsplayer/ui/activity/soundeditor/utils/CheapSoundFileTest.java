/*
 * Builds a WAV file and an MP3 file by hand and loads each with CheapSoundFile.create. Both tests
 * turn 0.5 s and 1.5 s into frame numbers the same way and have writeFile copy the frames between
 * them to a new file. The written bytes are then checked against the source at those frames: the
 * exact samples for the WAV, and the number stored in each MP3 frame's last byte. writeWav
 * supplies the 44-byte PCM header that the WAV checks read.
 */
package com.cyvero.gsplayer.ui.activity.soundeditor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cutter writes exactly the frames between the two chosen points. */
@RunWith(RobolectricTestRunner.class)
public class CheapSoundFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Frames in this many seconds, as the editor turns marker times into frames. */
    private static int frames(CheapSoundFile file, double seconds) {
        // Rounds to the nearest frame by adding 0.5 before the cast. For the MP3, 0.5 s gives
        // 22050 / 1152 = 19.14, plus 0.5 is 19.64, so frame 19.
        return (int) (seconds * file.getSampleRate() / file.getSamplesPerFrame() + 0.5);
    }

    @Test
    public void wavSegmentHoldsTheSamplesBetweenThePoints() throws IOException {
        // 2 s of 16-bit mono at 8 kHz: sample i has the value i, so every sample can be located.
        int rate = 8000;
        short[] samples = new short[2 * rate];
        // The cast would wrap above 32767, but 16000 samples keep every value in range and unique.
        for (int i = 0; i < samples.length; i++) samples[i] = (short) i;
        File source = folder.newFile("tone.wav");
        writeWav(source, samples, rate);

        CheapSoundFile sound = CheapSoundFile.create(source.getPath(), fraction -> true);
        // Sample count divided by 1024, rounded up: 16000 samples give 16 frames.
        assertEquals((samples.length + 1023) / 1024, sound.getNumFrames());

        int start = frames(sound, 0.5);
        int count = frames(sound, 1.5) - start;
        File cut = folder.newFile("cut.wav");
        sound.writeFile(cut, start, count, false, false, frames(sound, 5.0));

        byte[] written = Files.readAllBytes(cut.toPath());
        int sampleCount = count * sound.getSamplesPerFrame();
        // A 44-byte header plus two bytes for each 16-bit sample of the copied frames.
        assertEquals(44 + 2 * sampleCount, written.length);
        ByteBuffer data = ByteBuffer.wrap(written).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 40 is the data size field in the same 44-byte layout that writeWav produces.
        assertEquals(2 * sampleCount, data.getInt(40));
        short[] got = new short[sampleCount];
        data.position(44);
        data.asShortBuffer().get(got);
        // Each sample equals its index, so the expected slice begins at the start frame times
        // samples per frame.
        int first = start * sound.getSamplesPerFrame();
        assertArrayEquals(Arrays.copyOfRange(samples, first, first + sampleCount), got);
    }

    @Test
    public void mp3SegmentHoldsTheFramesBetweenThePoints() throws IOException {
        // 100 MPEG-1 layer III frames of 128 kbit/s at 44.1 kHz (417 bytes each), numbered in
        // their last byte, after a 20-byte ID3v2 tag.
        File source = folder.newFile("song.mp3");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // These 10 header bytes and the 10 zero bytes after them make up the 20-byte tag.
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 10});
            out.write(new byte[10]);
            for (int i = 0; i < 100; i++) {
                byte[] frame = new byte[417];
                // Only the first four bytes are set. The rest stay zero, apart from the frame
                // number at index 416, the last of 417.
                frame[0] = (byte) 0xFF;
                frame[1] = (byte) 0xFB;
                frame[2] = (byte) 0x90;
                frame[3] = (byte) 0x44;
                frame[416] = (byte) i;
                out.write(frame);
            }
        }

        CheapSoundFile sound = CheapSoundFile.create(source.getPath(), fraction -> true);
        assertEquals(100, sound.getNumFrames());
        assertEquals(44100, sound.getSampleRate());
        assertEquals(1152, sound.getSamplesPerFrame());

        // At 44100 Hz and 1152 samples per frame, start is 19 and count is 57 - 19 = 38.
        int start = frames(sound, 0.5);
        int count = frames(sound, 1.5) - start;
        File cut = folder.newFile("cut.mp3");
        sound.writeFile(cut, start, count, false, false, frames(sound, 5.0));

        byte[] written = Files.readAllBytes(cut.toPath());
        // The output holds only count whole 417-byte frames, with no tag copied.
        assertEquals(417 * count, written.length);
        // The cut begins on a frame boundary, whose first byte is the 0xFF that starts every
        // frame.
        assertEquals((byte) 0xFF, written[0]);
        // Each frame's last byte is its number, so byte 416 names the first copied frame and the
        // final byte names the last one.
        assertEquals((byte) start, written[416]);
        assertEquals((byte) (start + count - 1), written[written.length - 1]);
    }

    private static void writeWav(File file, short[] samples, int rate) throws IOException {
        // Standard 44-byte PCM header: the RIFF size is 36 plus the data bytes, then format 1, one
        // channel, the rate, byte rate 2 * rate, block align 2 and 16 bits per sample.
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * samples.length).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(2 * samples.length);
        for (short s : samples) b.putShort(s);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }
}
