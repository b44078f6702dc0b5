/*
 * Adds deleteFile to FileUtil; it returns File.delete's result, which is false when nothing was
 * deleted.
 */
package com.seldalor.sdk.utils;

import com.evdelix.union.dl_common.common.FileUtil;

import java.io.File;

/**
 * The union SDK's FileUtil (getMd5ByFile, ...) and file deletion.
 */
public class FileUtils extends FileUtil {

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
