package com.shizhefei.filemanager.ui.controllers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/** The device's media provider for the tests: picture rows for the album's query, and the scan the camera intent asks. */
public class Media extends ContentProvider {

    private static File[] pictures;

    /** Registers the provider with these pictures, newest last. */
    public static void pictures(File... files) {
        pictures = files;
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(projection);
        for (int i = pictures.length - 1; i >= 0 && uri.equals(MediaStore.Images.Media.getContentUri("external")); i--) {
            c.addRow(new Object[]{i + 1, pictures[i].getPath(), pictures[i].length(), i});
        }
        return c;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // the scan of the file the camera is to write (asked for targets below 30): its own address, where the camera writes
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
