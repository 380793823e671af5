/*
 * Lists drafts saved in the local database, lets the user select several for deletion, and opens a
 * tapped draft in the report tab. showSaveContent rebuilds the list from the database on every
 * resume and whenever the fragment is shown again, and always ends by leaving edit mode. The
 * delete button enters edit mode. The adapter reports selection changes through OnRemoveChange,
 * which keeps a count on the confirm button. Confirming deletes each selected row from the
 * database, notifies OnDraftsCountChangeListener, leaves edit mode and drops the items from the
 * adapter.
 */
package com.torvevo.pandanews.view.pandtvbaoliao;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.activity.BaoliaoMainActivity;
import com.torvevo.pandanews.view.pandtvbaoliao.adapter.SaveContentAdapter;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.SaveContentModle;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.TagBaoliaoModle;
import com.torvevo.pandanews.view.pandtvbaoliao.db.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示草稿箱的内容
 */
public class DraftsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener
{
	public final static String TAB_MAGIN = "type_drafts";
	/**
	 * Used both as the tab id for setCurrentTab and as the fragment-manager tag of the report
	 * fragment.
	 */
	private final static String BAOLIAOPROJECT = "baoliao";

	private InputMethodManager imm;
	private SaveContentModle content;
	/**
	 * Rebuilt in showSaveContent; getBaoliaoList appends to this same list and returns it.
	 */
	private List<SaveContentModle> listContent;
	TagBaoliaoModle tbm;
	private Activity activity;
	private SaveContentAdapter listAdapter;

	private ListView listView;

	private LinearLayout linearDelete;
	private Button okBtn, cancelBtn;
	private Button btnDelete;
	/**
	 * Optional; told once after each batch delete so another screen can update its draft count.
	 */
	private OnDraftsCountChangeListener onDraftsCountChangeListener;
	private ImageButton back;
	private TextView tvTitle;

	@Override
	public void onAttach(Activity activity)
	{
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_baoliao_drafts, null);
		findview(v);
		initiview();
		return v;
	}

	private void findview(View v)
	{
		back = (ImageButton) v.findViewById(R.id.activity_back_button);
		back.setOnClickListener(this);
		tvTitle = (TextView) v.findViewById(R.id.activity_title_text_view);
		tvTitle.setText("草稿箱");

		listView = (ListView) v.findViewById(R.id.baoliao_drafts_list_view);

		btnDelete = (Button) v.findViewById(R.id.btn_biaoliao_delete);
		btnDelete.setVisibility(View.VISIBLE);

		linearDelete = (LinearLayout) v
				.findViewById(R.id.linear_baoliao_drafts_btn);
		okBtn = (Button) v.findViewById(R.id.drafts_ok_button);
		cancelBtn = (Button) v.findViewById(R.id.drafts_cancel_button);

		listContent = new ArrayList<SaveContentModle>();
		tbm = new TagBaoliaoModle();
		listAdapter = new SaveContentAdapter(getActivity());
	}

	public void setOnDraftsCountChangeListener(
			OnDraftsCountChangeListener onDraftsCountChangeListener)
	{
		this.onDraftsCountChangeListener = onDraftsCountChangeListener;
	}

	private void initiview()
	{
		listView.setOnItemClickListener(this);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		btnDelete.setOnClickListener(new OnEditClick());
		listAdapter.setOnRemoveChangeListener(new OnRemoveChange());

	}

	/*
	 * 切换到报料页并显示所选草稿
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		SaveContentModle content = (SaveContentModle) parent
				.getItemAtPosition(position);

		((BaoliaoMainActivity) getActivity()).setCurrentTab(BAOLIAOPROJECT);
		// The report fragment is looked up by the same tag after the tab switch; if it is missing
		// or of another type, the draft is silently not shown.
		Fragment fragment = this.getFragmentManager().findFragmentByTag(
				BAOLIAOPROJECT);
		if (fragment instanceof BaoLiaoFragment)
		{
			BaoLiaoFragment f = (BaoLiaoFragment) fragment;
			f.show(content);
		}

	}

	/**
	 * true shows the confirm/cancel row, hides the delete button and puts the adapter into
	 * selection mode; false reverses this and resets the adapter.
	 */
	private void setEditMode(boolean isEdit)
	{
		if (!isEdit)
		{
			// The confirm label drops its count only when leaving edit mode, so the next edit
			// session starts without a stale number until onChange writes a new one.
			okBtn.setText("删除");
		}
		linearDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		btnDelete.setVisibility(isEdit ? View.GONE : View.VISIBLE);
		if (isEdit)
		{
			listAdapter.setEdit();
		} else
		{
			listAdapter.reset();
		}
	}

	class OnEditClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			setEditMode(true);
		}
	}

	class OnRemoveChange implements SaveContentAdapter.OnRemoveChangeListener
	{

		@Override
		public void onChange()
		{
			// A null selection counts as zero; with two drafts selected the label becomes "删除(2)".
			List<SaveContentModle> list = listAdapter.getRemoveList();
			int size = 0;
			if (list != null)
			{
				size = list.size();
			}
			okBtn.setText("删除(" + size + ")");
		}
	}

	@Override
	public void onClick(View v)
	{
		// Confirm writes the deletions to the database first, then leaves edit mode and removes
		// the rows from the adapter.
		if (v == okBtn)
		{
			removeDrafts(listAdapter.getRemoveList());

			setEditMode(false);
			listAdapter.removeItem();
		} else if (v == cancelBtn)
		{
			setEditMode(false);
		}else if(v == back)
		{
			getActivity().finish();
		}
	}

	/**
	 * A DatabaseUtil is opened and closed per row. The listener fires once after the loop, even
	 * for an empty but non-null list; a null list changes nothing.
	 */
	private void removeDrafts(List<SaveContentModle> contentList)
	{
		if (null != contentList)
		{
			for (int i = 0; i < contentList.size(); i++)
			{
				SaveContentModle content = contentList.get(i);
				DatabaseUtil dbUtil = new DatabaseUtil(this.activity);
				dbUtil.open();
				dbUtil.deleteCBaoliao(content.getId());
				dbUtil.close();

			}
			if (onDraftsCountChangeListener != null)
			{
				onDraftsCountChangeListener.onDraftsCountChange();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		// Show/hide switching does not call onResume, so the list is reloaded here when the
		// fragment becomes visible.
		if (!hidden)
		{
			showSaveContent();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		showSaveContent();
	}

	private void showSaveContent()
	{
		DatabaseUtil dbUtil = new DatabaseUtil(getActivity());
		dbUtil.open();
		Cursor cursor = dbUtil.fetchAllBaoliao();
		// With a null cursor the old list and adapter stay as they were, but edit mode is still
		// reset below.
		if (null != cursor)
		{
			listContent.clear();
			while (cursor.moveToNext())
			{
				// Each row is appended by getBaoliaoList; the assignment keeps the same list
				// object.
				listContent = getBaoliaoList(cursor);
			}
			listAdapter.setMlistContent(listContent);
			// The adapter is re-attached on every reload so the list view redraws from the new
			// data.
			listView.setAdapter(listAdapter);
		}
		dbUtil.close();
		// Any reload cancels an edit session in progress.
		setEditMode(false);
	}

	private List<SaveContentModle> getBaoliaoList(Cursor cursor)
	{

		content = new SaveContentModle();
		// The id is read by column position 0, the other fields by column name.
		content.setId(cursor.getInt(0));
		content.setTime(cursor.getString(cursor
				.getColumnIndex("time")));
		content.setMessage(cursor.getString(cursor
				.getColumnIndex("message")));
		content.setAddress(cursor.getString(cursor
				.getColumnIndex("address")));
		content.setImgUrl(cursor.getString(cursor
				.getColumnIndex("image_url")));
		content.setVideoUrl(cursor.getString(cursor
				.getColumnIndex("video_url")));
		content.setAudioUrl(cursor.getString(cursor
				.getColumnIndex("audio_url")));
		listContent.add(content);

		return listContent;
	}

	public interface OnDraftsCountChangeListener
	{
		void onDraftsCountChange();
	}

}
