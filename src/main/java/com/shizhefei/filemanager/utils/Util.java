/*
 * Static helpers for a file manager. They build FileInfo records from paths or File objects, list
 * and count directory children through one shared hidden-file and filter test, find a secondary
 * storage root, format sizes, and handle images and APK icons. findChildFiles builds on the
 * filtered getFileInfo, which builds on the plain one, so every listing fills the same fields.
 */
package com.shizhefei.filemanager.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.shizhefei.filemanager.enties.FileInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Util {

    /**
     * The result has the same order and length as the input list.
     */
    public static String[] toFilePaths(List<FileInfo> fileInfos) {
        String[] paths = new String[fileInfos.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = fileInfos.get(i).filePath;
        }
        return paths;
    }

    /**
     * paths 为 null 时返回空列表
     */
    public static List<FileInfo> toFileInfos(String[] paths) {
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();
        if (paths != null) {
            for (String path : paths) {
                fileInfos.add(getFileInfo(path));
            }
        }
        return fileInfos;
    }

    /**
     * 外部存储卡(第二张SD卡)的根目录, 没有时返回null
     */
    public static String getOtherSDCard(Context context) {
        // Entry 0 is primary storage, so the loop starts at 1. Entries can be null for volumes
        // that are not currently available.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return null;
        }
        String primary = Environment.getExternalStorageDirectory().getPath();
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getPath();
            // Cuts off the app-specific suffix to get the volume root, so
            // /storage/sdcard1/Android/data/pkg/files gives /storage/sdcard1. Without the marker,
            // or with it at index 0, the whole path is kept.
            int index = path.indexOf("/Android/data/");
            String root = index > 0 ? path.substring(0, index) : path;
            // Skips a root equal to primary storage and one the app cannot read.
            if (!root.equals(primary) && new File(root).canRead()) {
                return root;
            }
        }
        return null;
    }

    public static FileInfo getFileInfo(String path) {
        return getFileInfo(new File(path));
    }

    /**
     * Every field comes straight from the File. For a missing file, length and lastModified are 0
     * and the flags are false.
     */
    public static FileInfo getFileInfo(File file) {
        FileInfo fileInfo = new FileInfo(file.getPath());
        fileInfo.fileName = file.getName();
        fileInfo.fileSize = file.length();
        fileInfo.modifiedDate = file.lastModified();
        fileInfo.isDir = file.isDirectory();
        fileInfo.isHidden = file.isHidden();
        fileInfo.canRead = file.canRead();
        fileInfo.canWrite = file.canWrite();
        return fileInfo;
    }

    /**
     * 同 getFileInfo(File), count 为通过筛选的子文件个数
     */
    public static FileInfo getFileInfo(File file, FileFilter filter, boolean showHidden) {
        FileInfo fileInfo = getFileInfo(file);
        // listFiles returns null for a non-directory or on an I/O error, and count is then left
        // untouched.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                if (accept(child, filter, showHidden)) {
                    fileInfo.count++;
                }
            }
        }
        return fileInfo;
    }

    /**
     * 目录下通过筛选的文件, 文件夹在前, 再按名字排序
     */
    public static List<FileInfo> findChildFiles(FileInfo dir, FileFilter filter, boolean showHidden) {
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();
        File[] files = new File(dir.filePath).listFiles();
        if (files != null) {
            for (File child : files) {
                if (accept(child, filter, showHidden)) {
                    // Each child gets its own child count too, which costs one extra listFiles per
                    // child.
                    fileInfos.add(getFileInfo(child, filter, showHidden));
                }
            }
        }
        // Directories come before files, then names are compared ignoring case. For example,
        // folder "b" sorts before file "A.txt", and "a.txt" before "B.txt".
        Collections.sort(fileInfos, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo lhs, FileInfo rhs) {
                if (lhs.isDir != rhs.isDir) {
                    return lhs.isDir ? -1 : 1;
                }
                return lhs.fileName.compareToIgnoreCase(rhs.fileName);
            }
        });
        return fileInfos;
    }

    private static boolean accept(File file, FileFilter filter, boolean showHidden) {
        // The hidden-file test runs first, and a null filter accepts everything else.
        return (showHidden || !file.isHidden()) && (filter == null || filter.accept(file));
    }

    /**
     * 本地图片缩略图的显示参数
     */
    public static DisplayImageOptions getLocalOption() {
        // Memory cache only, EXIF orientation honored, RGB_565 at 2 bytes per pixel, and decoding
        // downsampled by powers of two.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
    }

    public static boolean isImage(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Locale.ENGLISH keeps lowercasing independent of the device locale, so a Turkish locale
        // cannot turn "I" into a dotless i.
        String name = fileName.toLowerCase(Locale.ENGLISH);
        for (String endName : FileFilterFactory.imageEndNames) {
            if (name.endsWith(endName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses binary units. For example, 1536 gives "1.5 KB" and 150 × 1024 × 1024 gives "150 MB":
     * values above 100 drop the decimal, while exactly 100 keeps it. Sizes below 1024 give "N B",
     * and GB always keeps one decimal.
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.ENGLISH, "%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(Locale.ENGLISH, f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(Locale.ENGLISH, f > 100 ? "%.0f KB" : "%.1f KB", f);
        }
        return size + " B";
    }

    public static String getNameFromFilepath(String filepath) {
        // "/sdcard/a.txt" gives "a.txt", a name without '/' is returned whole, and a trailing '/'
        // gives "".
        int index = filepath.lastIndexOf('/');
        return index >= 0 ? filepath.substring(index + 1) : filepath;
    }

    /**
     * apk 文件的图标, 解析不了时返回null
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                // Both source paths are pointed at the archive so that loadIcon reads the icon
                // from that file.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                return appInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
