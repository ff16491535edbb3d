/*
 * Sort orders that FilesUtils turns into media store ORDER BY clauses.
 */
package com.shizhefei.filemanager.utils;

/**
 * 排序方式.
 * 这里列了四种基本的排序方式：名字、大小、日期、类型。
 * 
 */
public enum SortMethod {
    name, size, date, type
}
