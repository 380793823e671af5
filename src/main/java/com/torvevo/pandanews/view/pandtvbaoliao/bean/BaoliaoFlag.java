/*
 * Keeps one process-wide pair of values, a playback flag and a code string, which callers share by
 * reading and writing them through the single instance that getInstance returns.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.bean;

/**
 * 播放判断单例。
 */
public class BaoliaoFlag
{
	private static BaoliaoFlag instance = new BaoliaoFlag();
	private boolean baoIsVoid;
	private String baoISCode;

	/**
	 * The instance is created when the class loads, so this returns that same object. The
	 * synchronized keyword guards only this method, not the setters.
	 */
	public static synchronized BaoliaoFlag getInstance()
	{
		if (instance == null)
		{
			instance = new BaoliaoFlag();
		}
		return instance;
	}

	/**
	 * 播放状态
	 * 
	 * @return
	 */
	public boolean isBaoIsVoid()
	{
		return baoIsVoid;
	}
	/**
	 * 设置播放状态
	 * @param baoIsVoid 是否正在播放
	 */
	public void setBaoIsVoid(boolean baoIsVoid)
	{
		this.baoIsVoid = baoIsVoid;
	}

	public String getBaoISCode()
	{
		return baoISCode;
	}

	public void setBaoISCode(String baoISCode)
	{
		this.baoISCode = baoISCode;
	}

}
