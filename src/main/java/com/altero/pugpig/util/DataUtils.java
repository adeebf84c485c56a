package com.altero.pugpig.util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;

/**
 * Byte data and files. Ints are packed 4 bytes each, big-endian, in both directions.
 */
public class DataUtils {
    /** The file's bytes, or null when it cannot be read. */
    public static byte[] dataWithContentsOfFile(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static int[] intArrayFromData(byte[] data) {
        IntBuffer buffer = ByteBuffer.wrap(data).asIntBuffer();
        int[] values = new int[buffer.remaining()];
        buffer.get(values);
        return values;
    }

    /** A buffer of capacity bytes starting with the values. */
    public static byte[] dataWithBytes(int[] values, int capacity) {
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        buffer.asIntBuffer().put(values);
        return buffer.array();
    }

    public static void writeToFile(byte[] data, String path) {
        try {
            Files.write(new File(path).toPath(), data);
        } catch (IOException e) {
            PPLog.Log("DataUtils: cannot write %s: %s", path, e);
        }
    }
}
