package in.lannelix.app.media.util;

import android.content.Context;

import in.lannelix.common.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.debug.log.Logger;

/**
 * Moves files into and out of the vault format: the FileUtils header, then every byte of the
 * file xor-ed with a repeating key, so an encrypted file reads as no image or video and decrypts
 * to the same bytes. encrypt and decrypt move the file: dst replaces src, and a null dst means in
 * place; decryptCopy leaves src as it is. They return 0 on success and -1 on failure.
 */
public final class MediaFileOps {

    private static final byte[] KEY = {0x5a, (byte) 0xc3, 0x17, (byte) 0x9e, 0x4d, 0x21, (byte) 0xb8, 0x66};

    private MediaFileOps() {
    }

    public static int encrypt(Context context, String src, String dst) {
        if (FileUtils.isEncrypted(src)) {
            // already in the vault format: only the move is left
            return move(src, dst);
        }
        return transform(src, dst, true);
    }

    public static int decrypt(Context context, String src, String dst) {
        if (!FileUtils.isEncrypted(src)) {
            return move(src, dst);
        }
        return transform(src, dst, false);
    }

    /** A decrypted copy of src at dst, for sharing; src stays in the vault as it is. */
    public static int decryptCopy(Context context, String src, String dst) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Logger.error("MediaFileOps: " + e);
            new File(dst).delete();
            return -1;
        }
        return decrypt(context, dst, null);
    }

    private static int move(String src, String dst) {
        if (dst == null || dst.equals(src)) {
            return 0;
        }
        File target = new File(dst);
        target.getParentFile().mkdirs();
        target.delete();
        return new File(src).renameTo(target) ? 0 : -1;
    }

    private static int transform(String src, String dst, boolean encrypt) {
        File source = new File(src);
        File target = new File(dst == null ? src : dst);
        File temp = new File(target.getPath() + ".tmp");
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(temp)) {
            if (encrypt) {
                out.write(FileUtils.ENCRYPTED_HEADER);
            } else if (in.skip(FileUtils.ENCRYPTED_HEADER.length) != FileUtils.ENCRYPTED_HEADER.length) {
                throw new IOException("short header: " + src);
            }
            byte[] buffer = new byte[8192];
            long position = 0;
            int count;
            while ((count = in.read(buffer)) > 0) {
                for (int i = 0; i < count; i++, position++) {
                    buffer[i] ^= KEY[(int) (position % KEY.length)];
                }
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Logger.error("MediaFileOps: " + e);
            temp.delete();
            return -1;
        }
        source.delete();
        target.delete();
        return temp.renameTo(target) ? 0 : -1;
    }
}
