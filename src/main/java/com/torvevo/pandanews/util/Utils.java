/*
 * Collects independent stateless helpers: date and week text, a six-day date list, play time and
 * byte size text, the app version name, an email format check and turning a video Uri into a file
 * path.
 */
package com.torvevo.pandanews.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具：日期与时间格式化、文件大小、版本号、邮箱校验等
 */
public class Utils {
	private static final String TAG = "Utils";

	/** 天气接口当天日期的格式，如 2014年03月21日 */
	public static final String WEATHER_DATE_PATTERN = "yyyy年MM月dd日";
	/** 天气预报各天日期的显示格式 */
	public static final String SHORT_DATE_PATTERN = "MM月dd日";

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 按 pattern 格式化日期，如 formatData(date, "yyyyMMdd_HHmmss")
	 */
	public static String formatData(Date date, String pattern) {
		// A new SimpleDateFormat is made per call, so no formatter instance is shared between
		// calls or threads.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 天气预报里显示的日期，如 03月21日
	 */
	public static String formatDate(Date date) {
		return formatData(date, SHORT_DATE_PATTERN);
	}

	/**
	 * 星期几，如 星期五
	 */
	public static String getWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting SUNDAY gives indexes 0
		// to 6; Friday, 6, picks 星期五.
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
	}

	/**
	 * 从给定日期（格式 yyyy年MM月dd日）起连续六天的日期，第一个就是给定日期
	 */
	public static List<Date> getSixDaysDate(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(WEATHER_DATE_PATTERN, Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		// Text not matching WEATHER_DATE_PATTERN throws ParseException; adding a day rolls into
		// the next month or year, e.g. from day 30 of a 31-day month: 30, 31, 1, 2, 3, 4.
		calendar.setTime(format.parse(date.trim()));
		List<Date> list = new ArrayList<Date>();
		for (int i = 0; i < 6; i++) {
			list.add(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/**
	 * 毫秒数格式化为播放时间：不足一小时为 mm:ss，否则 h:mm:ss；负数按 0
	 */
	public static String formatTime(int millis) {
		// Example: 3725000 ms is 3725 s, that is 1 h 2 min 5 s, giving 1:02:05; 65000 ms gives
		// 01:05.
		int totalSeconds = Math.max(millis, 0) / 1000;
		int hours = totalSeconds / 3600;
		int minutes = (totalSeconds % 3600) / 60;
		int seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * 字节数显示为 B、KB 或 MB，如 1536 显示 1.5KB
	 */
	public static String byteToKbOrMb(long size) {
		if (size < 1024) {
			// Negative sizes fall into this branch and print as 0B.
			return Math.max(size, 0) + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		} else if (size < 1024L * 1024 * 1024) {
			// e.g. 5242880 bytes is 5242880 / 1048576 = 5.0MB.
			return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
		}
		return String.format(Locale.US, "%.2fGB", size / (1024f * 1024f * 1024f));
	}

	/**
	 * 应用版本名，取不到时为空串
	 */
	public static String getVersion(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionName != null ? info.versionName : "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 邮箱格式是否正确
	 */
	public static boolean isValidEmail(String email) {
		return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	/**
	 * 视频 Uri 对应的文件路径：file:// 直接取路径，content:// 从媒体库查询文件路径。
	 * 查不到时返回 Uri 自身的路径。
	 */
	public static String getVideoPathForUri(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Video.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
				if (index >= 0) {
					String path = cursor.getString(index);
					if (path != null) {
						return path;
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "getVideoPathForUri " + uri + " " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Used when the Uri is not file, the query fails or it finds no non-null DATA value; the
		// cursor is closed first in finally.
		return uri.getPath();
	}
}
