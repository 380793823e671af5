/*
 * Formats a count of seconds as zero-padded clock text. Hours come from seconds / 3600, minutes
 * from the remainder / 60, seconds from % 60. For example, 3725 gives 01:02:05, and getHHMM gives
 * 01:02. Hours are not capped, so 360000 gives 100:00:00.
 */
package com.torvevo.pandanews.handler;

public class TimeHandler {
	public static String getHHMMSS(int seconds) {
		String str = "";
		if(seconds < 0) {
			str = "00:00:00";
		} else {
			int hh = seconds / 60 / 60;
			int hhc = seconds - hh  * 60 * 60;
			int mm = hhc / 60;
			int ss = seconds % 60;
			str += hh < 10 ? "0" : "";
			str += hh + ":";
			str += mm < 10 ? "0" : "";
			str += mm + ":";
			str += ss < 10 ? "0" : "";
			str += ss;
		}
		return str;
	}

	public static String getHHMM(long seconds) {
		String str = "";
		if(seconds < 0) {
			str = "00:00:00";
		} else {
			long hh = seconds / 60 / 60;
			long hhc = seconds - hh  * 60 * 60;
			long mm = hhc / 60;
			str += hh < 10 ? "0" : "";
			str += hh + ":";
			str += mm < 10 ? "0" : "";
			str += mm;
		}
		return str;
	}
}
