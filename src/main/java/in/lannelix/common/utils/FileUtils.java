package in.lannelix.common.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * File checks shared by the vault stores.
 */
public final class FileUtils {

    /** The bytes every encrypted vault file starts with. */
    public static final byte[] ENCRYPTED_HEADER = {'L', 'N', 'X', 'V', 'A', 'U', 'L', 'T'};

    private FileUtils() {
    }

    /** True when the file starts with the vault header; false for a plain or missing file. */
    public static boolean isEncrypted(String path) {
        byte[] head = new byte[ENCRYPTED_HEADER.length];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == head.length && Arrays.equals(head, ENCRYPTED_HEADER);
        } catch (IOException e) {
            return false;
        }
    }
}
