/*
 * Hosts the two upload-list pages in a child FragmentManager and switches between them with two
 * tab views. showTab is the single path for every switch. It removes any existing uploaded page,
 * hides or shows the kept uploading page, and records the task ids the uploading page was last
 * shown with, so a later call can tell whether new tasks were submitted. After recreation only
 * currentTab comes back from the bundle, and knownTaskIds is re-read from the database.
 */
package com.torvevo.pandanews.view.pandtvbaoliao;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.UploadTask;
import com.torvevo.pandanews.view.pandtvbaoliao.db.UploadTaskDao;
import com.torvevo.pandanews.view.pandtvbaoliao.frg.UploadedFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.frg.UploadingFragment;

import java.util.HashSet;
import java.util.Set;

/**
 * 我的爆料：两个子页，正在上传(UploadingFragment)和已上传(UploadedFragment)。
 * 正在上传的子页一直保留(它绑定着上传服务)，切换时隐藏/显示，有新提交的任务时让它重新加载；
 * 已上传的子页每次打开都重新创建，以便从服务器加载最新的列表。
 */
public class MyBaoLiaoFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The two tab values double as child fragment tags, so showTab finds the pages with
	 * findFragmentByTag.
	 */
	private static final String TAB_UPLOADING = "uploading";
	private static final String TAB_UPLOADED = "uploaded";
	private static final String STATE_CURRENT_TAB = "current_tab";

	private Activity ac;
	private ImageButton back;
	private TextView tvTitle;
	private TextView uploadingTab;
	private TextView uploadedTab;
	/** 当前显示的子页 **/
	private String currentTab = TAB_UPLOADING;
	/** 正在上传的子页最近一次加载时数据库中未归档的任务 **/
	private Set<Integer> knownTaskIds = new HashSet<Integer>();

	@Override
	public void onAttach(Activity activity) {
		// Kept for finishing the activity on back and for opening the task database in
		// queryUnArchivedTaskIds.
		ac = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_baoliao, null);
		back = (ImageButton) v.findViewById(R.id.activity_back_button);
		tvTitle = (TextView) v.findViewById(R.id.activity_title_text_view);
		uploadingTab = (TextView) v.findViewById(R.id.my_baoliao_tab_uploading);
		uploadedTab = (TextView) v.findViewById(R.id.my_baoliao_tab_uploaded);

		tvTitle.setText(R.string.mybaoliao);
		back.setOnClickListener(this);
		uploadingTab.setOnClickListener(this);
		uploadedTab.setOnClickListener(this);

		if (savedInstanceState != null) {
			// 子页由子FragmentManager恢复，只需恢复选中的标签
			currentTab = savedInstanceState.getString(STATE_CURRENT_TAB, TAB_UPLOADING);
			// Tasks already in the database count as loaded, so the restored uploading page is not
			// forced to reload on the next showTab.
			knownTaskIds = queryUnArchivedTaskIds();
			updateTabViews();
		} else {
			// On first creation getView() is still null, so showTab skips executing pending
			// transactions and just adds the uploading page.
			showTab(TAB_UPLOADING);
		}
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(STATE_CURRENT_TAB, currentTab);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 切换到正在上传，并从数据库重新加载任务(例如刚提交的报料)
	 */
	public void showUploadingTab() {
		showTab(TAB_UPLOADING);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// 从其他标签切回来时刷新当前子页
		if (!hidden && getView() != null) {
			showTab(currentTab);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onClick(View v) {
		if (v == uploadingTab) {
			// Clicking the tab that is already selected does nothing, whereas showUploadingTab
			// always runs showTab.
			if (!TAB_UPLOADING.equals(currentTab)) {
				showTab(TAB_UPLOADING);
			}
		} else if (v == uploadedTab) {
			if (!TAB_UPLOADED.equals(currentTab)) {
				showTab(TAB_UPLOADED);
			}
		} else if (v == back) {
			ac.finish();
		}
	}

	/**
	 * 显示一个子页。隐藏着的正在上传子页显示时自己会重新加载任务；已经显示着的，只有数据库里有了
	 * 它还没加载过的任务(刚提交的报料)时，才先隐藏再显示，使它在onHiddenChanged中重新加载。
	 * 已上传的子页换成新的实例。
	 */
	private void showTab(String tab) {
		FragmentManager fm = getChildFragmentManager();
		if (getView() != null) {
			// 先执行还没执行的切换，下面按最新的子页来决定
			fm.executePendingTransactions();
		}
		Fragment uploading = fm.findFragmentByTag(TAB_UPLOADING);
		Fragment uploaded = fm.findFragmentByTag(TAB_UPLOADED);
		FragmentTransaction ft = fm.beginTransaction();
		// The uploaded page is removed on every call, even when switching to it again, so the else
		// branch always adds a fresh instance.
		if (uploaded != null) {
			ft.remove(uploaded);
		}
		if (TAB_UPLOADING.equals(tab)) {
			Set<Integer> taskIds = queryUnArchivedTaskIds();
			if (uploading == null) {
				ft.add(R.id.my_baoliao_content, new UploadingFragment(), TAB_UPLOADING);
			} else if (uploading.isHidden()) {
				ft.show(uploading);
			} else if (!knownTaskIds.containsAll(taskIds)) {
				ft.hide(uploading);
				ft.show(uploading);
			}
			// Recorded in every uploading branch, so the next comparison is made against what the
			// page now shows.
			knownTaskIds = taskIds;
		} else {
			if (uploading != null) {
				ft.hide(uploading);
			}
			ft.add(R.id.my_baoliao_content, new UploadedFragment(), TAB_UPLOADED);
		}
		// 可能在onActivityResult之后调用，允许状态保存后提交
		ft.commitAllowingStateLoss();
		currentTab = tab;
		updateTabViews();
	}

	/**
	 * 数据库中未归档任务的id
	 */
	private Set<Integer> queryUnArchivedTaskIds() {
		Set<Integer> ids = new HashSet<Integer>();
		for (UploadTask task : new UploadTaskDao(ac).queryUnArchived()) {
			ids.add(task.getId());
		}
		return ids;
	}

	/**
	 * 标签的选中样式
	 */
	private void updateTabViews() {
		// The tab views exist only after onCreateView, so calls made earlier skip the styling.
		if (uploadingTab == null || uploadedTab == null) {
			return;
		}
		setTabSelected(uploadingTab, TAB_UPLOADING.equals(currentTab));
		setTabSelected(uploadedTab, TAB_UPLOADED.equals(currentTab));
	}

	private void setTabSelected(TextView tab, boolean selected) {
		tab.setSelected(selected);
		tab.setBackgroundColor(getResources().getColor(
				selected ? R.color.my_baoliao_tab_selected_bg : R.color.my_baoliao_tab_normal_bg));
		tab.setTextColor(getResources().getColor(
				selected ? R.color.my_baoliao_tab_selected_text : R.color.my_baoliao_tab_normal_text));
	}
}
