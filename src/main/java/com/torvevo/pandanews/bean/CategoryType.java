/*
 * Groups integer codes for content categories, with the custom channels numbered from 100 to keep
 * them apart from the ordinary categories.
 */
package com.torvevo.pandanews.bean;

public class CategoryType {
	/**
	 * As static final ints these are inlined into callers at compile time, so changing a value
	 * means recompiling its callers.
	 */
	public final static int NEWS=1;
	public final static int GOVERNMENT=2;
	public final static int TOPIC=3;
	public final static int GALLERY=4;
	public final static int TRAFFIC=5;
	public final static int SHOPPING=6;
	public final static int YUMMEY=7;
	public final static int HEALTH=8;
	public final static int CINEMA=9;
	public final static int TRAVEL=10;
	public final static int RESEARCH=11;
	public final static int JIAJU=2;
	public final static int NEWS_CONTENT=19;
	public final static int GALLERY_TYPE=6;
	/**
	 * 以下为特殊自定义频道
	 */
	public final static int HOME=100;
	public final static int WEATHER=101;
	public final static int BAO_LIAO=102;
		
	
}
