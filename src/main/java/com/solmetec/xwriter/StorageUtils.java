/*
 * Reports free space on the primary external storage in bytes, or -1 when it is not mounted; a
 * read-only mount also gives -1, since only MEDIA_MOUNTED counts.
 */
package com.solmetec.xwriter;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtils {
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableStorageBytes() {
        long result;

        if (isExternalStorageMounted()) {
            File dir = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(dir.getPath());

            // Both factors are cast to long before multiplying so large volumes don't overflow
            // int; e.g. 4096 × 1,000,000 blocks = 4,096,000,000 bytes.
            result = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        } else {
            result = -1;
        }

        return result;
    }
}
