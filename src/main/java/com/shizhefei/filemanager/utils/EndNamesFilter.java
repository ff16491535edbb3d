/*
 * Accepts a file or file name when it ends with any of a fixed set of suffixes, serving both the
 * File-based and the name-based filter interfaces.
 */
package com.shizhefei.filemanager.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * 文件结束名称筛选器
 */
public class EndNamesFilter implements FileFilter, FilenameFilter {

    private String[] endNames;

    /**
     * @param endNames
     *            文件结束名称数组
     */
    public EndNamesFilter(String[] endNames) {
        this.endNames = endNames;
    }

    @Override
    public boolean accept(File pathname) {
        return accept(pathname.getName());
    }

    @Override
    public boolean accept(File dir, String filename) {
        return accept(filename);
    }

    /**
     * Matching is case-sensitive, so with ".jpg" the name "a.JPG" is rejected; a null suffix array
     * rejects every name.
     */
    public boolean accept(String filename) {
        if (endNames != null) {
            for (String endName : endNames) {
                if (filename.endsWith(endName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String[] getEndNames() {
        return endNames;
    }
}
