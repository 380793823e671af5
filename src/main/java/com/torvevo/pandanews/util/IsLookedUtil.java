/*
 * Records a content item in the browsing history the first time it is seen, creating a new
 * HistoryService on each call.
 */
package com.torvevo.pandanews.util;

import android.content.Context;

import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.database.HistoryService;

public class IsLookedUtil {
	private static int contentId;
	private static HistoryService hisService;
	/*
	 * 标记该content为已浏览，未记录过时写入历史记录
	 */
	public static void isLookedStatus(Content content, Context context){
		contentId = content.getId();
		hisService = new HistoryService(context);
		// An id of 0 is skipped; failures in the lookup or insert are printed, not thrown.
		if(contentId!=0){
			try {
				if(hisService.getCountByNewsId(Integer.valueOf(contentId)) == 0L){
					//如果查询不到
					hisService.insert(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
}		}
	}
}
