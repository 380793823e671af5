/*
 * Stand-in for the barcode scanner behind the user centre's scan entry (the camera and the ZXing
 * decoder of the capture screen), which are not here. A device stand-in: the code "in front of
 * the camera" is the system property "pandanews.scan"; scan() reads it and hands back its text,
 * or "" when it is absent (nothing was read). Only what this app uses is here.
 */
package com.torvevo.pandanews.view.capture;

public class CaptureScanner {

	public static final String SCAN_PROPERTY = "pandanews.scan";

	/** 扫码，返回读到的文本（没有读到时为""） */
	public static String scan() {
		return System.getProperty(SCAN_PROPERTY, "");
	}
}
