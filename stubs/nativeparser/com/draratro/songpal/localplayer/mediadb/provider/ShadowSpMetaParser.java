package com.draratro.songpal.localplayer.mediadb.provider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native tag parser library (spmedia) behind SpMetaParser: it hands out distinct
 * ids for the parser's constants, opens WAV files and reads their format and length from the fmt
 * and data chunks and their tags from the LIST/INFO chunk (INAM title, IART artist, IPRD album,
 * IGNR genre). Other containers are not parsed.
 */
@Implements(className = "com.draratro.songpal.localplayer.mediadb.provider.SpMetaParser")
public class ShadowSpMetaParser {

    private static final Map<Integer, String> CONSTANT_NAMES = new HashMap<>();
    private static final Map<Long, Map<String, Object>> FILES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    @Implementation
    protected static void nativeInitializeConstants() {
        try {
            Class<?> values = Class.forName("com.draratro.songpal.localplayer.mediadb.provider.SpMetaParser$NativeValue");
            int id = 1;
            for (Field field : values.getDeclaredFields()) {
                if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.setInt(null, id);
                    CONSTANT_NAMES.put(id, field.getName());
                    id++;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected long nativeCreate(String path, int format, int encoding) {
        if (!"FORMAT_WAV".equals(CONSTANT_NAMES.get(format))) {
            return 0;
        }
        Map<String, Object> meta = new HashMap<>();
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] riff = new byte[12];
            file.readFully(riff);
            if (!new String(riff, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
                return 0;
            }
            int channels = 0;
            int rate = 0;
            int bits = 0;
            long dataSize = 0;
            while (file.getFilePointer() + 8 <= file.length()) {
                byte[] head = new byte[8];
                file.readFully(head);
                String id = new String(head, 0, 4, StandardCharsets.US_ASCII);
                int size = le(head, 4, 4);
                long next = file.getFilePointer() + size + (size & 1);
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[16];
                    file.readFully(fmt);
                    channels = le(fmt, 2, 2);
                    rate = le(fmt, 4, 4);
                    bits = le(fmt, 14, 2);
                } else if (id.equals("data")) {
                    dataSize = size;
                } else if (id.equals("LIST")) {
                    byte[] list = new byte[size];
                    file.readFully(list);
                    readInfo(list, meta);
                }
                file.seek(next);
            }
            long bytesPerSecond = (long) rate * channels * bits / 8;
            meta.put("META_TYPE_SAMPLING_RATE", (long) rate);
            meta.put("META_TYPE_CHANNEL", (long) channels);
            meta.put("META_TYPE_BITS_PER_SAMPLE", (long) bits);
            meta.put("META_TYPE_BITRATE", bytesPerSecond * 8);
            meta.put("META_TYPE_DURATION", bytesPerSecond == 0 ? 0L : dataSize * 1000 / bytesPerSecond);
            meta.put("META_TYPE_CODEC", (long) constant("CODEC_PCM"));
        } catch (IOException e) {
            return 0;
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        FILES.put(handle, meta);
        return handle;
    }

    @Implementation
    protected void nativeDispose(long handle) {
        FILES.remove(handle);
    }

    @Implementation
    protected boolean nativeDataExist(long handle, int key) {
        return value(handle, key) != null;
    }

    @Implementation
    protected String nativeExtractStringData(long handle, int key) {
        Object v = value(handle, key);
        return v instanceof String ? (String) v : null;
    }

    @Implementation
    protected Long nativeExtractLongData(long handle, int key) {
        Object v = value(handle, key);
        return v instanceof Long ? (Long) v : null;
    }

    @Implementation
    protected Boolean nativeExtractBooleanData(long handle, int key) {
        return null;
    }

    @Implementation
    protected byte[] nativeExtractBinaryData(long handle, int key) {
        return null;
    }

    private static Object value(long handle, int key) {
        Map<String, Object> meta = FILES.get(handle);
        return meta == null ? null : meta.get(CONSTANT_NAMES.get(key));
    }

    private static int constant(String name) {
        for (Map.Entry<Integer, String> e : CONSTANT_NAMES.entrySet()) {
            if (e.getValue().equals(name)) {
                return e.getKey();
            }
        }
        return 0;
    }

    private static void readInfo(byte[] list, Map<String, Object> meta) {
        if (list.length < 4 || !new String(list, 0, 4, StandardCharsets.US_ASCII).equals("INFO")) {
            return;
        }
        Map<String, String> keys = new HashMap<>();
        keys.put("INAM", "META_TYPE_TITLE");
        keys.put("IART", "META_TYPE_ARTIST");
        keys.put("IPRD", "META_TYPE_ALBUM");
        keys.put("IGNR", "META_TYPE_GENRE");
        int pos = 4;
        while (pos + 8 <= list.length) {
            String id = new String(list, pos, 4, StandardCharsets.US_ASCII);
            int size = le(list, pos + 4, 4);
            int end = Math.min(list.length, pos + 8 + size);
            String text = new String(list, pos + 8, end - pos - 8, StandardCharsets.UTF_8).replace("\0", "");
            if (keys.containsKey(id)) {
                meta.put(keys.get(id), text);
            }
            pos = pos + 8 + size + (size & 1);
        }
    }

    private static int le(byte[] b, int offset, int length) {
        int v = 0;
        for (int i = length - 1; i >= 0; i--) {
            v = v << 8 | (b[offset + i] & 0xff);
        }
        return v;
    }
}
