/*
 * Reports external storage figures as text, reading the block size and block counts from StatFs on
 * the external storage path on every call, so the values are always current.
 */
package com.zm.sport_zy.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * @fileName: StorageUtils
 * @note: 存储信息获取类
 */
public class StorageUtils {

    /**
     * 动态获取存储空间信息
     *
     * @return 存储信息
     */
    public static String getAvailableSpace() {
        //获取可用存储空间
        StatFs mStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSaize = mStatFs.getBlockSizeLong();
        long blockCount = mStatFs.getAvailableBlocksLong();
        // Bytes are divided by 1024 three times, so 2,621,440 free blocks of 4096 bytes give
        // "10.00GB".
        float availableSpace = (float) blockCount * blockSaize / 1024f / 1024f / 1024f;
        String free = String.format("%.2f", availableSpace) + "GB";
        return free;
    }

    /**
     * 动态获取已用存储空间占比
     *
     * @return 存储信息
     */
    public static String getUsedPercent() {
        //获取已用存储空间占比
        StatFs mStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long totalSize = mStatFs.getBlockCountLong();
        long availableSize = mStatFs.getAvailableBlocksLong();
        // The float cast avoids integer division; 250 available blocks out of 1000 gives "75.00%".
        float usedPercent = (1 - (availableSize / (float) totalSize)) * 100;
        String percent = String.format("%.2f", usedPercent) + "%";
        return percent;
    }

    /**
     * 获取手机总存储空间
     *
     * @return 存储信息
     */
    public static String getTotalSpace() {
        //获取全部存储空间
        StatFs mStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSaize = mStatFs.getBlockSizeLong();
        long totalSize = mStatFs.getBlockCountLong();
        // Long integer division truncates, so 63.9 GiB is reported as "63GB".
        long total = (totalSize * blockSaize) / 1024 / 1024 / 1024;

        return total + "GB";
    }
}
