/*
 * Supplies the option rows of one Vote inside a research list row, inflating a radio layout for
 * single-choice votes (type 0) and a checkbox layout for multiple-choice votes (type 1). While a
 * vote is open (over 0), checking a radio option submits it at once through the fragment. Checkbox
 * changes instead add or remove {oid, vote} entries in the static listData, which the parent row's
 * commit button consumes. When the vote's id appears in voteidlist, or the vote is over (1), rows
 * show results: controls are disabled and the option's percentage fills a progress bar. The parent
 * ViewHolder receives the status label and, for checkboxes, the hidden commit button.
 */
package com.torvevo.pandanews.view.research.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Vote;
import com.torvevo.pandanews.bean.VoteOption;
import com.torvevo.pandanews.view.research.ResearchContentFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class VoteAdapter extends BaseAdapter{

	/**
	 * The vote whose options are listed; its type chooses the row layout.
	 */
	public Vote mvote;
	private ResearchContentFragment fragment;
	private LayoutInflater votelayoutInflater;
	private ArrayList<VoteOption> voteContentlist;
	public VoteOption voteOption;
	private ResearchContentAdapter.ViewHolder holder;
	/**
	 * Positions of checked radio buttons, kept only for this adapter instance.
	 */
	HashMap<Integer,Boolean> state = new HashMap<Integer, Boolean>();
	ArrayList<VoteOption> chekedList;
	String percent;
	// Selected options of multiple-choice votes, read by the commit button of ResearchContentAdapter
	public static ArrayList<HashMap<String, Object>>listData = new ArrayList<HashMap<String,Object>>();
	/**
	 * Must be non-null when an open vote is bound, since its size is read in getView.
	 */
	public ArrayList<Vote> voteidlist;

	public VoteAdapter(LayoutInflater inflater,
			ResearchContentFragment fragment,Vote vote,
			ArrayList<VoteOption> votecontentlist,ResearchContentAdapter.ViewHolder holder,ArrayList<Vote> voteidlist) {
		super();

		this.votelayoutInflater = inflater;
		this.fragment = fragment;
		this.voteContentlist = votecontentlist;
		this.mvote = vote;
		chekedList = new ArrayList<VoteOption>();
		this.voteidlist = voteidlist;
		this.holder = holder;
		
	}

	@Override
	public int getCount() {
		return voteContentlist.size();
	}

	@Override
	public Object getItem(int position) {
		return voteContentlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			optionHolder = new Holder();
			// Only types 0 and 1 inflate a layout, so the vote type must be one of them.
			if(mvote.getVoteType() == 0){
				convertView = votelayoutInflater.inflate(R.layout.research_single_item, null);
				optionHolder.singlecheck = (RadioButton)convertView.findViewById(R.id.agree);
				optionHolder.progressbar = (ProgressBar) convertView
						.findViewById(R.id.agreeBarsingle);
				// A maximum of 100 lets the percent string be used directly as progress.
				optionHolder.progressbar.setMax(100);
				optionHolder.per = (TextView) convertView
						.findViewById(R.id.agreePersingle);
				optionHolder.singleradio = (RelativeLayout)convertView.findViewById(R.id.singleradio);
			}else if(mvote.getVoteType() == 1){
				convertView = votelayoutInflater.inflate(R.layout.research_morecheck_item, null);
				optionHolder.progressbar = (ProgressBar) convertView
						.findViewById(R.id.agreeBarbox);
				optionHolder.progressbar.setMax(100);
				optionHolder.per = (TextView) convertView.findViewById(R.id.agreePerbox);
				optionHolder.morecheck = (CheckBox)convertView.findViewById(R.id.checkBox1);
				optionHolder.checkbox = (RelativeLayout)convertView.findViewById(R.id.checkbox);
			}
			convertView.setTag(optionHolder);
		} else {
			optionHolder = (Holder) convertView.getTag();
		}


		voteOption = (VoteOption) getItem(position);

		// Reset on every option bind; the label is shared by the whole row, so the option bound
		// last decides the final text.
		holder.voteresult.setText("未投票");
		if(mvote.getVoteType() == 0){
					optionHolder.singlecheck.setText(""+voteOption.getTitle());
					// The position tag lets the listener find its option even after the view is
					// recycled.
					optionHolder.singlecheck.setTag(position);	
				if(mvote.getOver() == 0){
					for (int i = 0; i < voteidlist.size(); i++) {
						// Skips empty ids and parses the rest. Example: voteid "12" matches a vote
						// whose id is 12. A non-numeric id would throw NumberFormatException.
						if(voteidlist.get(i).getVoteid() != null && !voteidlist.get(i).getVoteid().equals("") && mvote.getId() == Integer.valueOf(voteidlist.get(i).getVoteid())){
							holder.voteresult.setText("已投票");
							showSinglePCT();
						}
					}
					optionHolder.singlecheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								state.put(position, isChecked);
								VoteOption voteOption = (VoteOption) getItem((Integer) buttonView.getTag());
								// Each radio check sends its own submission with the single option
								// id.
								fragment.submitVote(mvote,voteOption.getId());
							}else{
								state.remove(position);
							}

						}
					});
				}else if(mvote.getOver() ==1){
					holder.voteresult.setText("活动结束");
					showSinglePCT();
				}
		}else if(mvote.getVoteType() == 1){
			optionHolder.morecheck.setTag(position);
			optionHolder.morecheck.setText(""+voteOption.getTitle());
			if(mvote.getOver() == 0){
				for (int i = 0; i < voteidlist.size(); i++) {
					if(voteidlist.get(i).getVoteid() != null && !voteidlist.get(i).getVoteid().equals("") && mvote.getId() == Integer.valueOf(voteidlist.get(i).getVoteid())){
						holder.voteresult.setText("已投票");
						showCheckPCT();
					}
				}
				optionHolder.morecheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							// Reads the option from the tag, not from position, so the view's
							// current option is used.
							voteOption = (VoteOption) getItem((Integer) buttonView.getTag());
							HashMap<String, Object> ha = new HashMap<String, Object>();
							ha.put("oid",voteOption.getId());
							ha.put("vote",mvote);
							listData.add(ha);

						}else{
							voteOption = (VoteOption) getItem((Integer) buttonView.getTag());
							for (int i = 0; i < listData.size(); i++) {
								String oid = listData.get(i).get("oid").toString();
								if(oid.equals(voteOption.getId())){
									listData.remove(listData.get(i));
								}
							}
						}
					}
				});
			}else if(mvote.getOver() ==1){
				// An ended vote shows results whether or not this user voted.
				holder.voteresult.setText("活动结束");
				showCheckPCT();
			}	
		}


		return convertView;
	}


	/**
	 * showSinglePCT and showCheckPCT act on optionHolder and voteOption. Both are the last row bound,
	 * so those methods must run inside getView after both are set.
	 */
	public Holder optionHolder;
	public class Holder {
		RelativeLayout checkbox;
		RelativeLayout singleradio;
		CheckBox morecheck;
		RadioButton singlecheck;

		public ProgressBar progressbar;
		public TextView per;
	}
	
	/**
	 * Hides the radio drawable and disables it, then shows the percent. Example: "45" sets
	 * progress 45 and text "45%". A non-numeric percent throws NumberFormatException.
	 */
	public void showSinglePCT(){
		optionHolder.singleradio.setVisibility(View.VISIBLE);
		optionHolder.singlecheck.setButtonDrawable(android.R.color.transparent);  
		optionHolder.singlecheck.setEnabled(false);
		percent = voteOption.getPercent();
		optionHolder.progressbar.setProgress(Integer.valueOf(percent));
		optionHolder.per.setText(voteOption.getPercent()+"%");
	}
	
	public void showCheckPCT(){
		// Hides the parent row's commit button, since results replace selection for that vote.
		holder.commit.setVisibility(View.GONE);
		optionHolder.checkbox.setVisibility(View.VISIBLE);
		optionHolder.checkbox.setEnabled(false);
		optionHolder.morecheck.setButtonDrawable(android.R.color.transparent);
		percent = voteOption.getPercent();
		optionHolder.progressbar.setProgress(Integer.valueOf(percent));
		optionHolder.per.setText(voteOption.getPercent()+"%");
	}
}
