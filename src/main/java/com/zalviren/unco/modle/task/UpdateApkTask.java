/*
 * Downloads a URL into dir/fileName and reports progress as bytes arrive. execute creates the
 * directory if needed and deletes any old file. It then streams the body in 1024-byte chunks,
 * sending the running total and the content length to the ProgressSender after each write. cancle,
 * called from another thread, sets a flag that the loop checks on every chunk. A cancelled
 * download and any exception both end in a failure result.
 */
package com.zalviren.unco.modle.task;

import com.shizhefei.task.Data;
import com.shizhefei.task.ProgressSender;
import com.shizhefei.task.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateApkTask implements Task<Void, Void> {
	/**
	 * Volatile so a write from cancle on another thread is seen by the download loop.
	 */
	private volatile boolean cancle = false;
	private String urlString;
	private String dir;
	private String fileName;

	public UpdateApkTask(String urlString, String dir, String fileName) {
		this.urlString = urlString;
		this.dir = dir;
		this.fileName = fileName;
	}

	@Override
	public Data<Void, Void> execute(ProgressSender progressSender) throws Exception {
		File fileDir = new File(dir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		String path = dir + File.separator + fileName;
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		try {
			URL url = new URL(urlString);
			URLConnection con = url.openConnection();
			// URLConnection returns -1 when the length is unknown, and that -1 is then passed as
			// the total in each progress report.
			final int contentLength = con.getContentLength();

			System.out.println("长度 :" + contentLength);
			InputStream is = con.getInputStream();
			byte[] bs = new byte[1024];
			int len;
			OutputStream os = new FileOutputStream(path);
			int current = 0;
			while ((len = is.read(bs)) != -1) {
				// The flag is checked after each read but before the write, so the chunk just read
				// is dropped and the partial file stays on disk.
				if (cancle) {
					break;
				}
				os.write(bs, 0, len);
				current += len;
				progressSender.send(current, contentLength, null);
			}
			os.close();
			is.close();
			return cancle ? Data.<Void, Void> madeFail(null) : Data.<Void, Void> madeSuccess(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Data.<Void, Void> madeFail(null);
	}

	@Override
	public void cancle() {
		cancle = true;
	}

}
