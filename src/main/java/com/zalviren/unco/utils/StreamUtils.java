/*
 * Reads and writes text and bytes between streams, files and app assets. The copy overloads chain:
 * copy(File, File) opens the source, copy(InputStream, File) opens the target, and
 * copy(InputStream, OutputStream) moves the bytes and closes both streams, so callers hand over
 * ownership of what they pass in. getText catches its own errors and returns whatever was read,
 * while the file reads and writes let IO errors reach the caller.
 */
package com.zalviren.unco.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class StreamUtils {

	/**
	 * The asset stream is decoded as UTF-8 and closed by getText.
	 */
	public static String getAssert(Context context, String file) throws IOException {
		return getText(context.getAssets().open(file),"utf-8");
	}

	/**
	 * Each line gets a trailing '\n', so CRLF input comes back with '\n' endings and a final line
	 * gains one; a bad charset name or read error is printed and the partial text is returned. The
	 * stream is closed on return.
	 */
	public static String getText(InputStream inputStream, String code) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, code);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line).append('\n');
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stringBuilder.toString();
	}

	public static void write(InputStream iStream, File destFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(destFile);
			inputStream = new BufferedInputStream(iStream);
			// Reassigned to the buffered wrapper so closing it flushes the buffer and closes the
			// file stream.
			outputStream = new BufferedOutputStream(outputStream);
			// Copies in 10 KB chunks; closing the buffered inputStream also closes iStream.
			byte data[] = new byte[1024 * 10];
			int count = -1;
			while ((count = inputStream.read(data)) > 0)
				outputStream.write(data, 0, count);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}

	/**
	 * Closing reader also closes inputreader and stream beneath it.
	 */
	public static String read(File file, Charset charset) throws Exception {
		FileInputStream stream = new FileInputStream(file);
		InputStreamReader inputreader = new InputStreamReader(stream, charset);
		BufferedReader reader = new BufferedReader(inputreader);
		String line;
		StringBuilder builder = new StringBuilder();
		try {
			while ((line = reader.readLine()) != null) {
				builder.append(line).append("\n");
			}
		} finally {
			reader.close();
		}
		return builder.toString();

	}

	/**
	 * Leaves inputStream open; the caller still owns it.
	 */
	public static byte[] read(InputStream inputStream) throws IOException {
		byte[] data = new byte[1024];
		int count = -1;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		while ((count = inputStream.read(data)) > 0)
			byteArrayOutputStream.write(data, 0, count);
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Replaces any existing content of file.
	 */
	public static void write(File file, String data, Charset charset) throws Exception {
		FileOutputStream stream = new FileOutputStream(file);
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(stream, charset);
		try {
			outputStreamWriter.write(data);
			outputStreamWriter.flush();
		} finally {
			outputStreamWriter.close();
		}
	}

	/**
	 * 将输入流输出到输出流，完成后关闭两个流
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte data[] = new byte[1024];
			int count = -1;
			while ((count = in.read(data)) > 0)
				out.write(data, 0, count);
		} finally {
			// Close failures are only printed, so only read or write errors reach the caller.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 复制InputStream到File
	 */
	public static void copy(InputStream src, File newFile) throws FileNotFoundException, IOException {
		// copy takes over out and closes it; src is closed too when newFile can't be opened.
		FileOutputStream out;
		try {
			out = new FileOutputStream(newFile);
		} catch (FileNotFoundException e) {
			src.close();
			throw e;
		}
		copy(src, out);
	}

	/**
	 * 复制File到File
	 */
	public static void copy(File src, File newFile) throws IOException {
		InputStream in = new FileInputStream(src);
		copy(in, newFile);
	}

}
