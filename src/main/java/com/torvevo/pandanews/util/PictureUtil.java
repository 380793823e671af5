/*
 * Shrinks an image for upload: compressImageTo30KB decodes it at reduced size through
 * decodeSampled and ImageLoader.safeDecodeBimtapFile, turns it upright with readDegree and rotate,
 * then lowers JPEG quality until the bytes fit TARGET_SIZE and writes them into getTempDir. Files
 * already within the target come back with their own path, so deleteTempFile, which only deletes
 * files directly inside the temp dir, leaves such originals alone.
 */
package com.torvevo.pandanews.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：上传前把图片压到约 30KB，压缩结果放在应用的临时目录里
 */
public class PictureUtil {
	private static final String TAG = "PictureUtil";
	/** 压缩目标大小 */
	public static final int TARGET_SIZE = 30 * 1024;
	/** 压缩时图片的最长边 */
	public static final int MAX_SIDE = 800;
	/** 压缩后图片文件名前缀 */
	private static final String TEMP_PREFIX = "compress_";

	/**
	 * 压缩后图片存放的临时目录：外部存储已挂载时为 SD 卡 /PandaNews/temp，否则为系统临时目录下的 PandaNews/temp
	 */
	public static File getTempDir() {
		File root;
		// The directory is worked out again on every call, so it follows the storage state at that
		// moment; the result of mkdirs is not checked.
		if (SDCardUtil.getExternalState()) {
			root = new File(Environment.getExternalStorageDirectory(), Constants.APP_DIR);
		} else {
			root = new File(System.getProperty("java.io.tmpdir"), Constants.APP_DIR);
		}
		File dir = new File(root, "temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static String compressImageTo30KB(String srcPath) throws IOException {
		return compressImageTo30KB(new File(srcPath));
	}

	/**
	 * 把图片缩到最长边不超过 MAX_SIDE（按 EXIF 方向转正），再逐步降低 JPEG 质量直到不超过 30KB（质量最低 10），
	 * 写到临时目录，返回压缩后文件的路径。原图本来就不超过 30KB 时不压缩，直接返回原路径。
	 * 文件不存在或不是图片时抛出 IOException。
	 */
	public static String compressImageTo30KB(File srcFile) throws IOException {
		if (srcFile == null || !srcFile.isFile()) {
			throw new IOException("no such image: " + srcFile);
		}
		if (srcFile.length() <= TARGET_SIZE) {
			return srcFile.getAbsolutePath();
		}
		Bitmap bitmap = decodeSampled(srcFile.getAbsolutePath(), MAX_SIDE);
		if (bitmap == null) {
			throw new IOException("not an image: " + srcFile);
		}
		// Rotating after the shrink means the matrix works on the reduced bitmap; a 90 or 270
		// degree turn swaps width and height but keeps the long side within MAX_SIDE.
		bitmap = rotate(bitmap, readDegree(srcFile.getAbsolutePath()));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality steps down 90, 80 and so on to 10, at most nine encodes; e.g. 50KB at 90, 35KB
		// at 80 and 28KB at 70 stops at 70. If quality 10 is still above 30KB those bytes are
		// written anyway.
		while (out.size() > TARGET_SIZE && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();

		String name = srcFile.getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name whose only dot is its first character whole; photo.png becomes
		// compress_photo_<millis>.jpg.
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		File dest = new File(getTempDir(), TEMP_PREFIX + name + "_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = new FileOutputStream(dest);
		try {
			out.writeTo(fos);
			fos.flush();
		} finally {
			fos.close();
		}
		Log.i(TAG, srcFile.length() + "B -> " + dest.length() + "B (quality " + quality + ") " + dest);
		return dest.getAbsolutePath();
	}

	/**
	 * 删除压缩时生成的临时文件。只删临时目录里的文件，用户自己的原图不会被删。
	 */
	public static boolean deleteTempFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent == null || !parent.equals(getTempDir().getAbsoluteFile())) {
			return false;
		}
		return file.isFile() && file.delete();
	}

	/**
	 * 缩略图（按文件大小缩小解码，见 PicCompress.fitSizePic）；不是图片时返回 null
	 */
	public static Bitmap fitSizeImg(String path) {
		return PicCompress.fitSizePic(path);
	}

	/** 按 2 的幂采样解码，使最长边不超过 maxSide 的两倍，再精确缩到 maxSide 以内 */
	private static Bitmap decodeSampled(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The bounds-only pass reads the size without allocating pixels; a file that is not an
		// image leaves the size unset, giving null.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Picks the largest power of two that keeps the long side at or above maxSide: for
		// 4000x3000 and 800, 4000/8 = 500 < 800 stops at 4, so about 1000x750 is decoded, then
		// scaled by 0.8 to 800x600.
		while (longSide / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = ImageLoader.safeDecodeBimtapFile(new File(path), opts);
		if (bitmap == null) {
			return null;
		}
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// safeDecodeBimtapFile may double the sample on low memory, so the decoded bitmap can
		// already be within maxSide and skip this step.
		if (side > maxSide) {
			float scale = (float) maxSide / side;
			int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
			int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/** 读取照片 EXIF 里的旋转角度 */
	private static int readDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	private static Bitmap rotate(Bitmap bitmap, int degree) {
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The source is recycled when a new bitmap is made, so callers must use only the returned
		// one.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
