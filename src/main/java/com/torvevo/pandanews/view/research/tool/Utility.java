package com.torvevo.pandanews.view.research.tool;

/**
 * 列表高度工具：setListViewHeightBasedOnChildren 即 util.Utility 的
 */
public class Utility extends com.torvevo.pandanews.util.Utility {
}
