/*
 * Lists files of one category from the media store, newest first, as FileInfo entries.
 * queryFileInfos asks query for a cursor; query chooses the content URI from the category and
 * builds an ORDER BY clause from the sort method. queryFileInfos then copies path, size and
 * modified time out of each row and closes the cursor.
 */
package com.shizhefei.filemanager.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.utils.FileCategoryHelper.FileCategory;

import java.util.ArrayList;
import java.util.List;

public class FilesUtils {

    public static List<FileInfo> queryFileInfos(Context context, FileCategory category) {
        Cursor cursor = query(context, category, SortMethod.date);
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();
        try {
            while (cursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                // Column indexes follow the projection in query: 0 is _ID, which is not read, 1
                // the path, 2 the size and 3 the modification time.
                fileInfo.filePath = cursor.getString(1);
                fileInfo.fileName = Util.getNameFromFilepath(fileInfo.filePath);
                fileInfo.fileSize = cursor.getLong(2);
                // MediaStore stores DATE_MODIFIED in seconds since the epoch, not milliseconds.
                fileInfo.modifiedDate = cursor.getLong(3);
                fileInfos.add(fileInfo);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return fileInfos;
    }

    private static Cursor query(Context context, FileCategory category, SortMethod sort) {
        Uri uri = getContentUriByCategory(category);
        String sortOrder = buildSortOrder(sort);
        String[] columns = { FileColumns._ID, FileColumns.DATA, FileColumns.SIZE, FileColumns.DATE_MODIFIED };
        ContentResolver contentResolver = context.getContentResolver();
        // No selection is passed, so the rows are limited only by the chosen URI.
        return contentResolver.query(uri, columns, null, null, sortOrder);
    }

    private static String buildSortOrder(SortMethod sort) {
        String sortOrder = null;

        // Each clause is a raw ORDER BY string; type orders by MIME type and then by title within
        // the same type.
        switch (sort) {
        case name:
            sortOrder = FileColumns.TITLE + " asc";
            break;
        case size:
            sortOrder = FileColumns.SIZE + " asc";
            break;
        case date:
            sortOrder = FileColumns.DATE_MODIFIED + " desc";
            break;
        case type:
            sortOrder = FileColumns.MIME_TYPE + " asc, " + FileColumns.TITLE + " asc";
            break;
        }
        return sortOrder;
    }

    /**
     * Files.getContentUri exists from Honeycomb on; the annotation tells lint to allow that call
     * here.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Uri getContentUriByCategory(FileCategory category) {
        Uri uri;
        String volume = "external";

        switch (category) {
        case Music:
            uri = Audio.Media.getContentUri(volume);
            break;
        case Video:
            uri = Video.Media.getContentUri(volume);
            break;
        case Picture:
            uri = Images.Media.getContentUri(volume);
            break;
        case Theme:
        case Doc:
        case Zip:
        case Apk:
            uri = Files.getContentUri(volume);
            break;
        // Categories not listed above yield a null URI.
        default:
            uri = null;
            break;
        }
        return uri;
    }
}
