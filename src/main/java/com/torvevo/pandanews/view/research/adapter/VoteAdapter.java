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

/**
 * Lists the options of one vote. The vote is fixed for the adapter's lifetime, so every recycled
 * row already has the layout that matches its vote type.
 */
public class VoteAdapter extends BaseAdapter{

	public Vote mvote;
	private ResearchContentFragment votemcontext;
	private LayoutInflater votelayoutInflater;
	private ArrayList<VoteOption> voteContentlist;
	public VoteOption voteOption;
	private ResearchContentAdapter.ViewHolder holder;
	HashMap<Integer,Boolean> state = new HashMap<Integer, Boolean>();
	ArrayList<VoteOption> chekedList;
	String s;
	// Selected options of multiple-choice votes, read by the commit button of ResearchContentAdapter
	public static ArrayList<HashMap<String, Object>>listData = new ArrayList<HashMap<String,Object>>();
	public ArrayList<Vote> voteidlist;

	public VoteAdapter(LayoutInflater inflater,
			ResearchContentFragment context,Vote vote,
			ArrayList<VoteOption> votecontentlist,ResearchContentAdapter.ViewHolder holder,ArrayList<Vote> voteidlist) {
		super();

		this.votelayoutInflater = inflater;
		this.votemcontext = context;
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
			holder1 = new Holder();
			if(mvote.getVoteType() == 0){
				convertView = votelayoutInflater.inflate(R.layout.research_single_item, null);
				holder1.singlecheck = (RadioButton)convertView.findViewById(R.id.agree);
				holder1.progressbar = (ProgressBar) convertView
						.findViewById(R.id.agreeBarsingle);
				holder1.progressbar.setMax(100);
				holder1.per = (TextView) convertView
						.findViewById(R.id.agreePersingle);
				holder1.singleradio = (RelativeLayout)convertView.findViewById(R.id.singleradio);
			}else if(mvote.getVoteType() == 1){
				convertView = votelayoutInflater.inflate(R.layout.research_morecheck_item, null);
				holder1.progressbar = (ProgressBar) convertView
						.findViewById(R.id.agreeBarbox);
				holder1.progressbar.setMax(100);
				holder1.per = (TextView) convertView.findViewById(R.id.agreePerbox);
				holder1.morecheck = (CheckBox)convertView.findViewById(R.id.checkBox1);
				holder1.checkbox = (RelativeLayout)convertView.findViewById(R.id.checkbox);
			}
			convertView.setTag(holder1);
		} else {
			holder1 = (Holder) convertView.getTag();
		}


		voteOption = (VoteOption) getItem(position);

		// Resets the status on every bind. It is then overwritten if this vote is found among the
		// cast votes or has ended.
		holder.voteresult.setText("未投票");
		if(mvote.getVoteType() == 0){
					holder1.singlecheck.setText(""+voteOption.getTitle());
					holder1.singlecheck.setTag(position);	
				if(mvote.getOver() == 0){
					for (int i = 0; i < voteidlist.size(); i++) {
						// Compares voteids from the cast list with this vote's id as integers.
						// Null or empty ids are skipped. Any other non-numeric id throws
						// NumberFormatException.
						if(voteidlist.get(i).getVoteid() != null && !voteidlist.get(i).getVoteid().equals("") && mvote.getId() == Integer.valueOf(voteidlist.get(i).getVoteid())){
							holder.voteresult.setText("已投票");
							showSinglePCT();
						}
					}
					// Single choice sends the vote as soon as an option is checked.
					holder1.singlecheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								state.put(position, isChecked);
								VoteOption voteOption = new VoteOption();
								// The tag holds the position set at this bind, so a recycled
								// button resolves its current option.
								voteOption = (VoteOption) getItem((Integer) buttonView.getTag());
								votemcontext.isVote(mvote,voteOption.getId());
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
			holder1.morecheck.setTag(position);
			holder1.morecheck.setText(""+voteOption.getTitle());
			if(mvote.getOver() == 0){
				for (int i = 0; i < voteidlist.size(); i++) {
					if(voteidlist.get(i).getVoteid() != null && !voteidlist.get(i).getVoteid().equals("") && mvote.getId() == Integer.valueOf(voteidlist.get(i).getVoteid())){
						holder.voteresult.setText("已投票");
						showCheckPCT();
					}
				}
				// Checking adds an {"oid", "vote"} entry to the shared listData. Unchecking
				// removes matching entries. The commit button in ResearchContentAdapter reads
				// these entries.
				holder1.morecheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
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
				holder.voteresult.setText("活动结束");
				showCheckPCT();
			}	
		}


		return convertView;
	}


	/**
	 * showSinglePCT and showCheckPCT act on holder1 and voteOption. Both are the last row bound,
	 * so those methods must run inside getView after both are set.
	 */
	public Holder holder1;
	public class Holder {
		RelativeLayout checkbox;
		RelativeLayout singleradio;
		CheckBox morecheck;
		RadioButton singlecheck;

		public ProgressBar progressbar;
		public TextView per;
	}
	
	/**
	 * The percent string must parse as an integer. It fills a bar whose maximum is 100, so "42"
	 * shows a bar at 42 and the text "42%".
	 */
	public void showSinglePCT(){
		holder1.singleradio.setVisibility(View.VISIBLE);
		holder1.singlecheck.setButtonDrawable(android.R.color.transparent);  
		holder1.singlecheck.setEnabled(false);
		s = voteOption.getPercent();
		holder1.progressbar.setProgress(Integer.valueOf(s));
		holder1.per.setText(voteOption.getPercent()+"%");
	}
	
	public void showCheckPCT(){
		// The vote is already cast or has ended, so the shared commit button is hidden.
		holder.commit.setVisibility(View.GONE);
		holder1.checkbox.setVisibility(View.VISIBLE);
		holder1.checkbox.setEnabled(false);
		holder1.morecheck.setButtonDrawable(android.R.color.transparent);
		s = voteOption.getPercent();
		holder1.progressbar.setProgress(Integer.valueOf(s));
		holder1.per.setText(voteOption.getPercent()+"%");
	}
}
