/*
 * Reads the share text template from assets with a SAX parser and keeps the trimmed text of its
 * first text element. shareTextXML resets the result, opens the asset and feeds this handler; the
 * callbacks collect characters between the start and end of that element; gettext then returns the
 * result, or null when parsing failed or no text element was found.
 */
package com.torvevo.pandanews.util;

import android.util.Log;

import com.torvevo.pandanews.app.PandaNewsApplication;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用 SAX 解析分享文字模板 assets/share_text.xml：取 &lt;text&gt; 元素的文字。
 * 模板里的 "XXX" 由调用方换成报料标题，模板须带一个 http 链接（ShareUtil 从文字里取分享地址）。
 * 读取涉及文件 IO，应在工作线程里调用 shareTextXML。
 */
public class SAXParserShareTextHandler extends DefaultHandler {
	private static final String TAG = "SAXParserShareText";
	/** 模板文件（assets 下） */
	public static final String SHARE_TEXT_FILE = "share_text.xml";
	/** 取文字的元素名 */
	private static final String TAG_TEXT = "text";

	private StringBuilder builder;
	private boolean inText;
	private String text;

	/**
	 * 读取并解析模板；之后用 gettext() 取结果
	 */
	public void shareTextXML() {
		// Cleared first, since startElement only starts collecting while text is null; without
		// this a second call would keep the old text.
		text = null;
		InputStream in = null;
		try {
			in = PandaNewsApplication.getInstance().getAssets().open(SHARE_TEXT_FILE);
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			parser.parse(in, this);
		} catch (Exception e) {
			Log.w(TAG, "parse " + SHARE_TEXT_FILE + " failed: " + e);
			text = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	/**
	 * 模板里的分享文字（首尾空白已去掉）
	 */
	public String gettext() {
		return text;
	}

	@Override
	public void startDocument() throws SAXException {
		builder = new StringBuilder();
		inText = false;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		if (TAG_TEXT.equals(nameOf(localName, qName)) && text == null) {
			inText = true;
			builder.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (inText) {
			builder.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (inText && TAG_TEXT.equals(nameOf(localName, qName))) {
			inText = false;
			// 只取第一个 text 元素
			text = builder.toString().trim();
		}
	}

	private static String nameOf(String localName, String qName) {
		// A parser that is not namespace aware, as SAXParserFactory gives by default, may pass an
		// empty localName, so qName is used then.
		return localName != null && localName.length() > 0 ? localName : qName;
	}
}
