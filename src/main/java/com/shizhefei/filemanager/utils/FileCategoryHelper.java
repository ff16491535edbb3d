/*
 * Holds the enum used to group files by kind.
 */
package com.shizhefei.filemanager.utils;

public class FileCategoryHelper {

    /**
     * 文件分类
     */
    public enum FileCategory {
        Music, Video, Picture, Theme, Doc, Zip, Apk
    }
}
