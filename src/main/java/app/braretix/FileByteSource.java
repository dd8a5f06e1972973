/*
 * Reads a file in blocks. setPath opens it, each getData call returns the next block of at most
 * 1,024,000 bytes, and clear closes it. Once read returns -1, the stream closes itself and later
 * calls return an empty array.
 */
package app.braretix;

import fentebex.Recording;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import util.Logger2;

public class FileByteSource implements Recording {
    private static final String TAG = "a";
    private DataInputStream stream;
    private int bytesRead;

    @Override
    public byte[] getData() {
        if (stream == null) {
            Logger2.error(TAG, "File path is not set");
            return new byte[0];
        }
        final int maxReadLength = 1024000;
        try {
            byte[] buf = new byte[maxReadLength];
            bytesRead = stream.read(buf);

            Logger2.debug(TAG, "readBinary [ Read Byte : " + bytesRead + " ]");

            byte[] res;

            // A full buffer is returned as is, since each call allocates a fresh one, while a
            // shorter read is copied into an exactly sized array. For a 1,500,000-byte file, reads
            // that fill what is left give 1,024,000 bytes, then 476,000 bytes, then -1 and an
            // empty array.
            if (bytesRead == maxReadLength) {

                res = buf;

            } else if (bytesRead > 0) {

                res = new byte[bytesRead];
                System.arraycopy(buf, 0, res, 0, bytesRead);

            } else {

                res = new byte[0];

            }
            return res;
        } catch (final IOException e) {
            Logger2.error(TAG, "Binary read error : " + e);
            return new byte[0];
        } finally {
            // 戻り値が-1の場合は無条件でCloseする.
            if (bytesRead < 0) {
                clear();
            }
        }
    }

    @Override
    public void clear() {
        if (stream != null) {
            try {
                stream.close();
                stream = null;
                Logger2.debug(TAG, "closeFile");
            } catch (final IOException e) {
            }
        }
    }

    @Override
    public void setPath(final String path) {
        // Any earlier stream is closed first. If the path cannot be opened, the stream stays null
        // and getData returns an empty array.
        clear();
        try {
            Logger2.debug(TAG, "openFile : " + path);
            stream = new DataInputStream(new FileInputStream(path));
        } catch (final FileNotFoundException e) {
            Logger2.error(TAG, "Invalid file path");
        }
    }
}
