/*
 * File helpers: an MD5 of a file's content, and a stream-to-file copy that creates parent
 * directories.
 */
package com.evdelix.union.dl_common.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;

public class FileUtil {

    /** The file's MD5 in lower-case hex, "" when it cannot be read. */
    public static String getMd5ByFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 hex digits;
            // a digest starting with 0x0a still yields 32 characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        }
    }

    /** Copies the stream to the path, replacing what is there, and closes it; false on failure. */
    public static boolean copyFileWithStream(InputStream in, String path) {
        try (InputStream stream = in) {
            File file = new File(path);
            if (file.getParentFile() != null) {
                // The result of mkdirs is ignored; if it fails, Files.copy throws and the method
                // returns false.
                file.getParentFile().mkdirs();
            }
            Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
