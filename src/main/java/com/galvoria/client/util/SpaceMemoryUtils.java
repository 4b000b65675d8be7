/*
 * Formats byte counts as readable text and reports storage figures for the partition at
 * Environment.getRootDirectory(), plus available RAM. Each storage method creates a new StatFs and
 * multiplies a block count by the block size. getAvailableRAM asks ActivityManager for a
 * MemoryInfo snapshot.
 */
package com.galvoria.client.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

public class SpaceMemoryUtils {
    public static String floatForm(double d) {
        // Keeps at most two decimals and drops trailing zeros, so 1.50 becomes "1.5".
        return new DecimalFormat("#.##").format(d);
    }

    public static String bytesToHuman(long size) {
        long K = 1024;
        long M = K * K;
        long G = M * K;
        long T = G * K;
        long P = T * K;
        long E = P * K;

        String format;
        // Each unit is a power of 1024. For example, 1536 becomes "1.5 Kb" and 5,000,000 /
        // 1,048,576 gives "4.77 Mb". Negative sizes land in this first branch.
        if (size < K) {
            format = floatForm(size) + " byte";
        } else if (size >= K && size < M) {
            format = floatForm((double) size / K) + " Kb";
        } else if (size >= M && size < G) {
            format = floatForm((double) size / M) + " Mb";
        } else if (size >= G && size < T) {
            format = floatForm((double) size / G) + " Gb";
        } else if (size >= T && size < P) {
            format = floatForm((double) size / T) + " Tb";
        } else if (size >= P && size < E) {
            format = floatForm((double) size / P) + " Pb";
        } else if (size >= E) {
            format = floatForm((double) size / E) + " Eb";
        } else {
            format = "???";
        }
        return format;
    }


    public long freeMemory() {
        StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());

        // The block count is cast to long before multiplying so the product does not overflow int
        // on large partitions.
        long memorySize = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        return memorySize;
    }


    public long totalMemory() {
        StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());

        long memorySize = (long) stat.getBlockCount() * stat.getBlockSize();

        return memorySize; // returns the total memory in the root space of the device
    }

    public long busyMemory() {
        StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());

        int blockCount = stat.getBlockCount();
        long blockSize = stat.getBlockSize();

        long totalBytes = blockCount * blockSize;

        int availableBlocks = stat.getAvailableBlocks();
        long freeBytes = (long) availableBlocks * stat.getBlockSize();

        // Available blocks exclude reserved ones, so the used figure also counts reserved space.
        long busyBytes = totalBytes - freeBytes;

        return busyBytes;// returns the used memory in the root space of the device
    }


    public static long getAvailableRAM(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is the system-wide free RAM in bytes at the time of the call.
        return memoryInfo.availMem;
    }


}
