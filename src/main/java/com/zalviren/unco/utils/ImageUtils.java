/*
 * Displays images through the shared ImageLoader using three option sets, all cached in memory and
 * on disk and honoring EXIF orientation. Each display method builds its options on the first call
 * and reuses them afterwards. decodeFromFileToStream shrinks a local image into JPEG bytes under a
 * size limit. It reads only the bounds first, decodes at a power-of-two subsample, scales down
 * exactly, then compresses at falling quality.
 */
package com.zalviren.unco.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 图片显示(Universal-Image-Loader, 在 AppContext 中初始化)和上传前的压缩
 */
public class ImageUtils {
	private static DisplayImageOptions options;
	private static DisplayImageOptions animalOptions;
	private static DisplayImageOptions userIconOptions;

	/**
	 * Shared base for the option sets; RGB_565 uses half the memory per pixel of ARGB_8888 but has
	 * no alpha channel.
	 */
	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	public static void display(ImageView imageView, String url) {
		if (options == null) {
			options = builder().build();
		}
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 渐显
	 */
	public static void displayAnimal(ImageView imageView, String url) {
		if (animalOptions == null) {
			// The fade-in runs over 300 ms.
			animalOptions = builder().displayer(new FadeInBitmapDisplayer(300)).build();
		}
		ImageLoader.getInstance().displayImage(url, imageView, animalOptions);
	}

	/**
	 * 圆形头像
	 */
	public static void displayUserIcon(ImageView imageView, String url) {
		if (userIconOptions == null) {
			// Switches back to ARGB_8888 because the corners outside the circle must be
			// transparent, and that needs alpha.
			userIconOptions = builder().bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new CircleBitmapDisplayer()).build();
		}
		ImageLoader.getInstance().displayImage(url, imageView, userIconOptions);
	}

	public static void cancle(ImageView imageView) {
		// Cancels any pending load for this view, for example when a recycled list row gets a new
		// url.
		ImageLoader.getInstance().cancelDisplayTask(imageView);
	}

	/**
	 * 缩小到 maxWidth x maxHeight 以内, 再压成 jpg, 质量逐步降低直到不超过 maxKB
	 */
	public static ByteArrayOutputStream decodeFromFileToStream(File file, int maxWidth, int maxHeight, int maxKB) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only pass: it fills outWidth and outHeight without allocating pixels, and
		// non-positive sizes mean the file could not be read as an image.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		if (width <= 0 || height <= 0) {
			throw new IOException("不能解析图片 " + file);
		}
		int sample = 1;
		// Doubles the subsample while halving once more still leaves a side at or above its limit.
		// Example: 3000x3000 with 1000x1000 limits gives 1500 >= 1000, so 2; then 750 < 1000
		// stops, and the image decodes at 1500x1500.
		while (width / (sample * 2) >= maxWidth || height / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		if (bitmap == null) {
			throw new IOException("不能解析图片 " + file);
		}
		// Exact downscale to fit both limits, never upward. Continuing the example, scale =
		// 1000/1500 = 0.667, which gives 1000x1000; max(1, ...) keeps any side from reaching 0.
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			// createScaledBitmap may hand back the same object, which must not be recycled while
			// it is still in use.
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		// Quality steps down 90, 80, ... to a floor of 10. If even quality 10 exceeds maxKB, that
		// last and still larger result is returned.
		while (os.size() > maxKB * 1024 && quality > 10) {
			quality -= 10;
			os.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		}
		bitmap.recycle();
		return os;
	}
}
