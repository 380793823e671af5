/*
 * Empty class with no state; it only has a no-argument constructor.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.bean;

/**
 * 爆料模块各页面(爆料、草稿箱、我的爆料)持有的标记对象。页面只创建它，
 * 目前不从中读取任何数据。
 */
public class TagBaoliaoModle {

	public TagBaoliaoModle() {
		super();
	}
}
