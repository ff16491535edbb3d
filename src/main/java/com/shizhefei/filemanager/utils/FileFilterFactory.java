/*
 * Holds a shared image filter built from common image file suffixes, matched case-sensitively.
 */
package com.shizhefei.filemanager.utils;

/**
 * 文件过滤器工厂
 */
public class FileFilterFactory {
    public static final String[] imageEndNames = { ".tiff", ".bmp", ".jpg", ".png", ".jpeg", ".svg", ".gif" };
    public static final EndNamesFilter image = new EndNamesFilter(imageEndNames);

}
