package com.torvevo.pandanews.view.history;

import com.torvevo.pandanews.view.base.BasePopActivity;

/**
 * @description 历史记录页面
 */
public class HistoryActivity extends BasePopActivity {

}
