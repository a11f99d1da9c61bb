/*
 * Builds a tree of atoms in the size, four-character type and payload layout of MP4-style files,
 * and turns it into bytes. An atom holds either raw data or child atoms, never both: setData and
 * addChild each refuse when the other is set. size is cached and recomputed by updateSize, which
 * setData and addChild call. A parent adds its children's cached sizes, so a child should be
 * complete before it is added. toBytes allocates exactly size bytes and writes the tree
 * depth-first.
 */
package com.cyvero.gsplayer.ui.activity.soundeditor.utils;

public class Atom {

    public final int type;
    /**
     * 8 bytes by default: a 4-byte length plus a 4-byte type.
     */
    public int size = 8;
    /**
     * A negative version means no version/flags header. Only the low 24 bits of flags are ever
     * written.
     */
    public final byte version;
    public final int flags;

    public byte[] data;

    public Atom[] children;

    public Atom(String fourcc) {
        this.type = fourccToInt(fourcc);
        this.data = null;
        this.children = null;
        this.version = (byte) -1;
        this.flags = 0;
    }

    public Atom(String fourcc, byte version, int flags) {
        // 12 = 8 base bytes + 1 version byte + 3 flag bytes.
        this.size = 12;
        this.type = fourccToInt(fourcc);
        this.data = null;
        this.children = null;
        this.version = version;
        this.flags = flags;
    }

    public Atom findChild(String path) {
        if (children == null)
            return null;
        // A limit of 2 splits "moov.trak.mdia" into "moov" and "trak.mdia", and the rest is
        // searched recursively. Only the first child with a matching type is searched, so a later
        // sibling of the same type is never tried.
        String[] pathParts = path.split("\\.", 2);
        for (Atom current : children) {
            if (current.getTypeString().equals(pathParts[0])) {
                if (pathParts.length == 1) {
                    return current;
                } else {
                    return current.findChild(pathParts[1]);
                }
            }
        }
        return null;
    }

    public boolean setData(byte[] data) {
        if (this.children != null)
            return false;
        this.data = data;
        this.updateSize();
        return true;
    }

    public boolean addChild(Atom new_child) {
        if (this.data != null)
            return false;
        // The array grows by one on each call, with the old entries copied over.
        int array_size = 1;
        if (this.children != null)
            array_size += this.children.length;
        Atom[] n = new Atom[array_size];
        if (this.children != null)
            System.arraycopy(this.children, 0, n, 0, this.children.length);
        n[array_size - 1] = new_child;
        this.children = n;
        this.updateSize();
        return true;
    }

    public byte[] toBytes() {
        // The buffer length comes from the cached size, so size must match the current data or
        // children.
        byte[] result = new byte[this.size];

        int offset = 0;

        // Big-endian: size 20 is written as 00 00 00 14.
        result[offset++] = (byte) ((this.size >> 24) & 0xFF);
        result[offset++] = (byte) ((this.size >> 16) & 0xFF);
        result[offset++] = (byte) ((this.size >> 8) & 0xFF);
        result[offset++] = (byte) ((this.size) & 0xFF);

        result[offset++] = (byte) ((this.type >> 24) & 0xFF);
        result[offset++] = (byte) ((this.type >> 16) & 0xFF);
        result[offset++] = (byte) ((this.type >> 8) & 0xFF);
        result[offset++] = (byte) ((this.type) & 0xFF);

        if (this.version >= 0) {
            result[offset++] = this.version;
            // Flags 0x000001 are written as 00 00 01, and any top byte is dropped.
            result[offset++] = (byte) ((this.flags >> 16) & 0xFF);
            result[offset++] = (byte) ((this.flags >> 8) & 0xFF);
            result[offset++] = (byte) ((this.flags) & 0xFF);
        }

        if (this.data != null) {
            System.arraycopy(data, 0, result, offset, data.length);
        } else if (this.children != null) {
            for (Atom current : this.children) {
                byte[] current_data = current.toBytes();
                System.arraycopy(current_data, 0, result, offset, current_data.length);
                offset += current_data.length;
            }
        }

        return result;
    }

    public final void updateSize() {
        int result = 8;
        if (this.version >= 0)
            result += 4;

        if (this.data != null)
            result += this.data.length;
        else if (this.children != null) {
            for (Atom current : this.children) {
                result += current.size;
            }
        }

        this.size = result;
    }

    public final int fourccToInt(String fourcc) {
        int result = 0;
        // Packs the low byte of each of the first four chars, big-endian: "ftyp" becomes
        // 0x66747970. A string shorter than four chars throws.
        result |= (fourcc.charAt(0) & 0xFF) << 24;
        result |= (fourcc.charAt(1) & 0xFF) << 16;
        result |= (fourcc.charAt(2) & 0xFF) << 8;
        result |= (fourcc.charAt(3) & 0xFF);
        return result;
    }

    private String getTypeString() {
        String type = "";
        type += (char) ((this.type >> 24) & 0xFF);
        type += (char) ((this.type >> 16) & 0xFF);
        type += (char) ((this.type >> 8) & 0xFF);
        type += (char) ((this.type) & 0xFF);
        return type;
    }

    @Override
    public String toString(){
        byte b[] = this.toBytes();
        String result = "";
        for (int i=0; i<b.length; i++) {
            // Starts a new line every 8 bytes. Bytes are separated by ", ", except that the last
            // one on a line gets only a comma.
            if (i % 8 == 0 && i > 0)
                result += "\n";
            result += String.format("0x%02X", b[i]);
            if (i < b.length-1) {
                result += ",";
                if (i % 8 < 7)
                    result += " ";
            }
        }
        return result + "\n";
    }

}
