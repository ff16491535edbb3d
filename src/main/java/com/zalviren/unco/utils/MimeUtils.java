/*
 * Maps a file's extension, lowercased, to a MIME type through the platform MimeTypeMap.
 */
package com.zalviren.unco.utils;

import android.webkit.MimeTypeMap;

import java.io.File;

public class MimeUtils {

	/**
	 * 按后缀名取mime类型, 取不到时为 application/octet-stream, 不会返回null
	 */
	public static String getFileMimeType(File file) {
		String name = file.getName();
		int index = name.lastIndexOf('.');
		if (index >= 0) {
			// Uses the text after the last dot: 'Photo.JPG' looks up 'jpg' and 'a.tar.gz' looks up
			// 'gz'; a name with no dot skips the lookup.
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(index + 1).toLowerCase());
			if (type != null) {
				return type;
			}
		}
		return "application/octet-stream";
	}
}
