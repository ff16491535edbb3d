/*
 * Picks an icon drawable for a file entry: folders get the folder icon, APK files try their own
 * app icon, and other files look up a drawable resource named after the extension, falling back to
 * the other icon. Resource lookups go through a static map shared by all callers, keyed by
 * resource name.
 */
package com.shizhefei.filemanager.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.shizhefei.filemanager.enties.FileInfo;

import java.util.HashMap;
import java.util.Map;

public class FileIconUtils {

    public static final Map<String, Drawable> MAP = new HashMap<>();

    /**
     * @param context
     *            上下文环境
     * @param fileInfo
     * @return
     */
    public static Drawable getDrawable(Context context, FileInfo fileInfo) {
        String endName = "folder";
        Drawable drawable = null;
        // Example: "photo.JPG" gives extension "JPG" and key "file_JPG"; only the apk check
        // ignores case, so the key keeps the file's own casing.
        if (fileInfo.isDir) {
            endName = "folder";
        } else {
            endName = getEndName(fileInfo.fileName);
            if (endName == null) {
                endName = "other";
            } else if (endName.equalsIgnoreCase("apk")) {
                // If the APK icon can't be read, the code falls through to the resource lookup
                // with key "file_" plus the extension as written, such as file_APK.
                drawable = Util.getApkIcon(context, fileInfo.filePath);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        String key = "file_" + endName;
        drawable = getDrawable(context, key);
        if (drawable == null) {
            drawable = getDrawable(context, "other");
            MAP.put(endName, drawable);
        }
        return drawable;
    }

    /**
     * 通过文件名称的key值获得Drawable
     * 
     * @param context
     *            上下文
     * @param key
     *            资源名称
     * @return
     */
    public static Drawable getDrawable(Context context, String key) {
        // Stored nulls read the same as missing entries, so a name with no resource is looked up
        // again on every call.
        Drawable drawable = MAP.get(key);
        if (drawable == null) {
            drawable = getDrawableFromRes(context, key);
            MAP.put(key, drawable);
        }
        return drawable;
    }

    private static Drawable getDrawableFromRes(Context context, String key) {
        Drawable drawable = null;
        int id = getResId(context, "drawable", key);
        // getIdentifier returns 0 when no resource of that name exists, which leaves the drawable
        // null.
        if (id > 0) {
            try {
                drawable = context.getResources().getDrawable(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * @param context 上下文
     * @param defType 默认类型
     * @param name 名称
     * @return
     */
    public static int getResId(Context context, String defType, String name) {
        String packageName = context.getApplicationInfo().packageName;
        return context.getResources().getIdentifier(name, defType, packageName);
    }

    /**
     * 通过文件名获的结尾的后缀名称
     * 
     * @param fileName
     *            文件名
     * @return
     */
    public static String getEndName(String fileName) {
        String endName;
        // Takes the text after the last dot: "a.tar.gz" gives "gz", a name with no dot gives null,
        // and "file." gives an empty string.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex == -1) {
            endName = null;
        } else {
            endName = fileName.substring(dotIndex + 1);
        }
        return endName;
    }

}
