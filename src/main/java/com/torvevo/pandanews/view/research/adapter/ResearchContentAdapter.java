/*
 * Binds a list of Vote records to research list rows: each row shows a 16:9 header image, title,
 * body, vote count and question, plus a nested option list driven by a fresh VoteAdapter.
 * Single-choice votes (type 0) hide the commit button, since VoteAdapter submits those on
 * selection. For multiple-choice votes (type 1), the commit click gathers this row's selected
 * option ids from VoteAdapter's static list, joins them with commas and passes them to the
 * fragment's submitVote. The detail link opens a gallery screen for content type 6 and a news
 * detail screen otherwise. Images are loaded through the imageLoader and options inherited from
 * ImageLoaderInterface.
 */
package com.torvevo.pandanews.view.research.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.bean.Vote;
import com.torvevo.pandanews.bean.VoteOption;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.view.gallery.GalleryDetailActivity;
import com.torvevo.pandanews.view.news.NewsDetailActivity;
import com.torvevo.pandanews.view.research.ResearchContentFragment;
import com.torvevo.pandanews.view.research.tool.RewriteListView;
import com.torvevo.pandanews.view.research.tool.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ResearchContentAdapter extends BaseAdapter implements ImageLoaderInterface {

	private LayoutInflater inflater;
	private ArrayList<Vote> list;
	private Vote vote;
	private ResearchContentFragment fragment;
	/**
	 * Overwritten on every getView call with the holder of the row being bound; each VoteAdapter
	 * gets the holder current at its creation.
	 */
	public ViewHolder holder = null;
	public ArrayList<VoteOption> votelist;
	/**
	 * Replaced on every getView call, so it refers only to the option adapter of the most recently
	 * bound row.
	 */
	public VoteAdapter adapter;
	/**
	 * Refilled by each commit click with the shared entries belonging to one vote.
	 */
	ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Votes already cast, handed to every VoteAdapter to decide whether a row shows results
	 * instead of live controls.
	 */
	public ArrayList<Vote> voteidlist;

	public ResearchContentAdapter(LayoutInflater inflater,
			ResearchContentFragment fragment) {
		super();
		this.inflater = inflater;
		this.fragment = fragment;
	}

	/**
	 * Appends to the rows already held, so replacing the data needs clearDate first.
	 */
	public void setContentList(ArrayList<Vote> contentList) {
		if (list == null) {
			list = new ArrayList<Vote>();
		}
		this.list.addAll(contentList);
	}
	
	public void setvoteidlist(ArrayList<Vote> contentList){
		if(voteidlist == null){
			voteidlist = new ArrayList<Vote>();
		}
		this.voteidlist.addAll(contentList);
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return (list == null) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (list == null) ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			// Row views are built only when none is recycled; the holder then travels with the
			// view as its tag.
			convertView = inflater.inflate(R.layout.fragment_research_content, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imagetop);
			// Sizing happens only at inflation, because a recycled view keeps the layout params
			// set here.
			setHeight(holder.imageView);
			holder.title = (TextView) convertView
					.findViewById(R.id.researchtitle);
			holder.content = (TextView) convertView
					.findViewById(R.id.researchcontent);
			holder.voteresult = (TextView)convertView.findViewById(R.id.voteresult);
			holder.checkStyle = (RewriteListView) convertView.findViewById(R.id.checkstyle);
			holder.checkStyle.setDividerHeight(0);  
			holder.votetype = (TextView)convertView.findViewById(R.id.votetype);
			holder.commit = (Button)convertView.findViewById(R.id.commit);
			holder.result = (TextView)convertView.findViewById(R.id.result);
			holder.total = (TextView)convertView.findViewById(R.id.votetotal);
			holder.detail = (TextView)convertView.findViewById(R.id.detail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		vote = (Vote) getItem(position);
		
		imageLoader.displayImage(vote.getImgURL(),holder.imageView, options);	
		// A new listener per bind captures this row's content fields, so a recycled view opens the
		// target of the row it now shows.
		holder.detail.setOnClickListener(new ImageOnClickListener(vote.getContentId(),vote.getContentType(),vote.getContentTitle(),vote.getImgURL()));
		
		holder.title.setText(vote.getTitle());
		holder.content.setText(vote.getContent());
		holder.total.setText("已有"+vote.getTotal()+"人投票");
		holder.result.setText(vote.getQuestion());
		
		votelist = vote.getOptionList();
		if(vote.getVoteType() == 0){
			holder.votetype.setBackgroundResource(R.drawable.singlecheck);
			holder.commit.setVisibility(View.GONE);
			
		}else if(vote.getVoteType() == 1){
			holder.votetype.setBackgroundResource(R.drawable.morecheck);
			holder.commit.setVisibility(View.VISIBLE);
			// Captured so a later click uses this row's vote, not whatever the vote field holds by
			// then.
			final Vote rowVote = vote;
			holder.commit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Vote selectedVote = null;
					// VoteAdapter.listData is static and shared by every row. Commit sends only the
					// entries of this row's vote and then removes them from the shared list.
					listData = new ArrayList<HashMap<String, Object>>();
					for (HashMap<String, Object> ha : VoteAdapter.listData) {
						// Matches by object identity, so entries made for a different Vote
						// instance with the same data are not picked up.
						if (ha.get("vote") == rowVote) {
							listData.add(ha);
						}
					}
					if(listData.size() != 0){
					Log.d("adapter", adapter+"");
					StringBuffer tagsBuffer = new StringBuffer();
					for (int j = 0; j < listData.size(); j++) {
						HashMap<String, Object> ha = listData.get(j);
						// Example: entries with oids 3 and 7 build "3,7,"; the trailing comma is
						// then cut, giving "3,7".
						String id = ha.get("oid").toString();
						tagsBuffer.append(id+",");
						// Every matched entry holds rowVote, so selectedVote ends up as this row's
						// vote.
						selectedVote = (Vote)ha.get("vote");
					}
					String tags = "";
					if(!TextUtils.isEmpty(tagsBuffer)){
							tags = tagsBuffer.toString();
						   tags = tags.substring(0,tags.length()-1);
					}
					fragment.submitVote(selectedVote,tags);
					VoteAdapter.listData.removeAll(listData);
				}else{
					Toast.makeText(fragment.getActivity(), "选项不能为空,请选择投票选项", 5).show();;
				}	
				}
			});
			
		}

		// A fresh option adapter per bind, so its radio state map starts empty whenever the row is
		// rebound.
		this.adapter = new VoteAdapter(inflater,fragment,vote,votelist,holder,voteidlist);
		holder.checkStyle.setAdapter(adapter);
		Utility.setListViewHeightBasedOnChildren(holder.checkStyle);
	
		return convertView;
	}
	/**
	 * A contentId of 0 means the row links to nothing, and the click does nothing.
	 */
	class ImageOnClickListener implements View.OnClickListener{

	    private int contentId;
	    private int contentType;
	    private String ContentTitle,img_url;
	    
	    public ImageOnClickListener(int contentId,int contentType,String ContentTitle ,String img_url){
		    this.contentId = contentId;
		    this.contentType = contentType;
		    this.ContentTitle = ContentTitle;
		    this.img_url = img_url;
	    }
	    
		@Override
		public void onClick(View v) {
			 if (contentId != 0) {
				    Intent intent = null;
				    // Type 6 passes a serialized Content under "content" to the gallery; any other
				    // type passes the id and type as extras to the news screen.
				    if (contentType == 6) {
					Content pic = new Content();
					pic.setId(contentId);
					pic.setTitle(ContentTitle);
					pic.setImageURL(img_url);

					Bundle bundle = new Bundle();
					bundle.putSerializable("content", pic);

					intent = new Intent(fragment.getActivity(),GalleryDetailActivity.class);
					intent.putExtras(bundle);
				    } else {
					intent = new Intent(fragment.getActivity(), NewsDetailActivity.class);
					intent.putExtra("contentId", contentId);
					intent.putExtra("contentType", contentType);
				    }
				   
					fragment.getActivity().startActivity(intent);
				}
		}
	    	
	    }
	 /**
	  * 清空数据,用于刷新
	  */
	public void clearDate() {
		if (list != null) {
			// Empties the list in place, keeping the same instance for later setContentList calls.
			list.removeAll(list);
		}
	}

	/**
	 * Uses integer division before multiplying. Example: a 1080-pixel-wide screen gives 1080/16 =
	 * 67, then 67*9 = 603 pixels high. Any exception is printed, and the view keeps its inflated
	 * size.
	 */
	public void setHeight(ImageView imageView) {

		try {
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			int height = 0;
			lp.width = fragment
					.getActivity().getWindowManager().getDefaultDisplay().getWidth();
			height = lp.width / 16 * 9;
			lp.height = height;
			imageView.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Caches one row's views; VoteAdapter writes voteresult and hides commit through it.
	 */
	public class ViewHolder {
		public TextView voteresult;
		RewriteListView checkStyle;
		TextView title,content,result;
		ImageView imageView;
		TextView votetype;
		public TextView total;
		Button commit;
		TextView detail;
	}
}
