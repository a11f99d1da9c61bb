package host;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The start's input lines: a script file, or (follow mode) a file that the keyboard is copied into while the
 * run goes on; then a line is read as soon as it is complete, and the input ends when {@code <file>.done}
 * exists (build-tools/start.sh makes it when the keyboard input ends).
 */
public final class ScriptInput implements Closeable {
    private final FileInputStream in;
    private final File done;
    private final boolean follow;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private final byte[] chunk = new byte[4096];

    public ScriptInput(File file, boolean follow) throws IOException {
        this.in = new FileInputStream(file);
        this.done = new File(file.getPath() + ".done");
        this.follow = follow;
    }

    /** The next line, or null at the end of the input. */
    public String nextLine() throws IOException {
        while (true) {
            byte[] b = buf.toByteArray();
            for (int i = 0; i < b.length; i++) {
                if (b[i] == '\n') {
                    buf.reset();
                    buf.write(b, i + 1, b.length - i - 1);
                    return new String(b, 0, i, StandardCharsets.UTF_8).replace("\r", "");
                }
            }
            int n = in.read(chunk);
            if (n > 0) {
                buf.write(chunk, 0, n);
                continue;
            }
            if (!follow || done.exists()) {
                n = in.read(chunk);
                if (n > 0) {
                    buf.write(chunk, 0, n);
                    continue;
                }
                if (buf.size() == 0) return null;
                String rest = new String(buf.toByteArray(), StandardCharsets.UTF_8).replace("\r", "");
                buf.reset();
                return rest;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
