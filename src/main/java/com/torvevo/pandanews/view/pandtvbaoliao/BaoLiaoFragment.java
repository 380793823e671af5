/*
 * Builds the form for composing a report: message text, tags fetched from a server, attached
 * images, audio and video, and an optional located address. A report can be saved as a local draft
 * through DatabaseUtil. It can also be submitted by writing UploadTask and UploadFile rows and
 * passing the task to an UploadService bound in init. onCreateView must run first: it finds the
 * views, requests a location, wires listeners, creates the DAOs and lists, and starts TagsTask.
 * Every attachment source (camera, pickers, recorder, draft loading, CompressTask) ends in
 * addSelectedFileToLayout, which keeps selectedFileList and fileLayout's child views in the same
 * order. Saving and submitting both finish with reset and relaceBitmap, which clear that shared
 * state.
 */
package com.torvevo.pandanews.view.pandtvbaoliao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.app.PandaNewsApplication;
import com.torvevo.pandanews.util.AudioRecorder;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.ImageLoader;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.PictureUtil;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.util.Utils;
import com.torvevo.pandanews.view.album.AlbumImagerActivity;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.activity.BaoliaoMainActivity;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.MyFile;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.SaveContentModle;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.TagBaoliaoModle;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.UploadFile;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.UploadTask;
import com.torvevo.pandanews.view.pandtvbaoliao.db.DatabaseUtil;
import com.torvevo.pandanews.view.pandtvbaoliao.db.UploadFileDao;
import com.torvevo.pandanews.view.pandtvbaoliao.db.UploadTaskDao;
import com.torvevo.pandanews.view.pandtvbaoliao.jsonparser.JsonParserBaoliao;
import com.torvevo.pandanews.view.pandtvbaoliao.service.UploadService;
import com.torvevo.pandanews.view.player.VideoPlayerActivity;
import com.torvevo.pandanews.view.user.User;
import com.torvevo.pandanews.view.user.UserLoginActivity;
import com.torvevo.pandanews.view.user.modle.SharedUser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A single onClick handles every clickable view in the form and in the attachment dialog, picking
 * the branch by comparing view identity against the fields.
 */
public class BaoLiaoFragment extends BaseFragment implements OnClickListener,ImageLoaderInterface {
	public static final String TAG = "BaoLiaoFragment";
	
	/**
	 * Request code for the album picker; its result is read from the "PIC_URL" extra in
	 * onActivityResult.
	 */
	private static final int CHOOSE_IMAGE_REQUEST_CODE = 300;

	/**
	 * These values are request codes for startActivityForResult, and three of them are also stored
	 * file types: 1 means image, 2 means audio and 3 means video. Picked videos (request 4) are
	 * therefore stored as type 3, and picked audio (request 5) as type 2.
	 */
	public static final int IMAGE_FROM_CAMERA = 1;
	public static final int IMAGE_FORM_STORE = 2;
	public static final int VIDEO_FROM_CAMERA = 3;
	public static final int VIDEO_FROM_STORE = 4;
	public static final int AUDIO_FROM_STORE = 5;

	/**
	 * Checked by canAdd before a picker opens. The audio button is limited by VIDEO_LIMIT_COUNT,
	 * not AUDIO_LIMIT_COUNT; both equal 1.
	 */
	public static final int IMAGE_LIMIT_COUNT = 3;
	public static final int VIDEO_LIMIT_COUNT = 1;
	public static final int AUDIO_LIMIT_COUNT = 1;
	/**
	 * Static, so it is shared by every instance. TagsTask sets it to "exist" when tags arrive and
	 * to "existNull" when the list is empty.
	 */
	public static String TAB_MSG="";
	
	public static final String TAB_MAGIN="type_drafts";
	
	
	SaveContentModle modleContent ;
	private TagBaoliaoModle tbm;

	private ImageButton back;
	private TextView tvTitle;

	/**
	 * Row id of the draft loaded by show(); 0 means the form is not tied to a draft. save updates
	 * this row when it is non-zero, and submit deletes it.
	 */
	int idTag=0;
	public boolean TAB_Submit=false;
	public boolean Tab_Sava=false;
	
	/**
	 * Filled by the location callback. The str_ fields further down receive these values only
	 * while cb_address is checked.
	 */
	private String address="";
	private double latitude;
	private double longitude;
	private CheckBox cb_address;
	
	private User user;
	private SharedUser sharedUser;
	
	private RelativeLayout loadingLayout;
	private LayoutInflater inflater;

	private Button reloadBtn;
	private GridView gridView;
	private EditText msgEdit;
	private Button submitBtn;
	private Button saveBtn;
	private ViewGroup imgBtn, recordBtn, videoBtn;
	private ViewGroup fileLayout;
	
	/**
	 * Message and success flag written by UserPointsEcordTask in the background and read in its
	 * onPostExecute.
	 */
	private String messageEcoder="";
	private boolean iScodeEcoder;
	
	AlertDialog.Builder customAlertDialog=null;
	Dialog customDialog =null;
	
	private Dialog dialog;
	private Button btn_delete;
	private Button btn_playVideo;
	private Button btn_close;
	private LinearLayout linear_Radio;
	
	private ImageView iv_playRadio;
	private ImageView iv_show;
	private TextView txt_time;

	/**
	 * Captured in onAttach and used for the DAOs, the service binding, the dialogs and finish().
	 */
	private Activity ac;
	/**
	 * Set by showAttaDialg so that the delete, close and play branches of onClick know which
	 * attachment and row view the open dialog refers to.
	 */
	private MyFile currentFile;
	private View currentView;
	/**
	 * Attachments in the order they were added; each entry has a matching child view in
	 * fileLayout, tagged with the same MyFile.
	 */
	private List<MyFile> selectedFileList;
	/**
	 * Texts of the checked tag boxes. Because it is a HashSet, the order of tags in the joined
	 * string is not fixed.
	 */
	private HashSet<String> selectedTagsSet;

	private UploadFileDao fileDao;
	private UploadTaskDao taskDao;

	private AudioRecorder recorder;
	
	private String image_capture_path;
	
	/**
	 * Every thumbnail decoded by addSelectedFileToLayout, including nulls, so that relaceBitmap
	 * can recycle them once the views are gone.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/**
	 * Debug output to standard out, prefixed with TAG.
	 */
	private static void p(String msg) {
		System.out.println(TAG + "  [" + msg + "]");
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super so the activity reference is ready for init and the dialogs created
		// later.
		ac = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Kept for addSelectedFileToLayout, TagsAdapter and showImgDialog, which inflate rows
		// later.
		this.inflater=inflater;
		View v = inflater.inflate(R.layout.fragment_baoliao_layout, null);
		sharedUser=new SharedUser(this.getActivity());
		
		// findView must come first: location's callback writes cb_address, and intView attaches
		// listeners to the views it finds. init creates selectedTagsSet before TagsTask's result
		// builds the adapter that reads it.
		findView(v);
		
		location();
		intView();
		
		
		init();

		// 获取标签
		new TagsTask().execute();
		
		return v;
	}

	/**
	 * find all the View
	 */
	private void findView(View v) {
		back = (ImageButton) v.findViewById(R.id.activity_back_button);
		tvTitle = (TextView) v.findViewById(R.id.activity_title_text_view);
		
		back.setOnClickListener(this);
		tvTitle.setText("我要报料");
		
		fileLayout = (ViewGroup) v.findViewById(R.id.selected_file_layout);
		msgEdit = (EditText) v.findViewById(R.id.messageEdit);
		gridView = (GridView) v.findViewById(R.id.tags_grid);
		
		submitBtn = (Button) v.findViewById(R.id.btn_biaoliao_submit);
		submitBtn.setVisibility(View.VISIBLE);
		
		saveBtn = (Button) v.findViewById(R.id.btn_biaoliao_save);
		saveBtn.setVisibility(View.VISIBLE);

		imgBtn = (ViewGroup) v.findViewById(R.id.imgBtn);
		recordBtn = (ViewGroup) v.findViewById(R.id.recordBtn);
		videoBtn = (ViewGroup) v.findViewById(R.id.videoBtn);
		
		reloadBtn = (Button) v.findViewById(R.id.reload_button);
		loadingLayout = (RelativeLayout) v.findViewById(R.id.common_loading_layout);
		cb_address=(CheckBox) v.findViewById(R.id.cb_address);
		
		
	}

	/**
	 * Creates the DAOs and the selection collections. It then starts UploadService, so the service
	 * runs independently of this binding, and binds to it so connection can hand back the service
	 * reference SubmitTask needs.
	 */
	private void init() {
		fileDao = new UploadFileDao(ac);
		taskDao = new UploadTaskDao(ac);
		selectedFileList = new ArrayList<MyFile>();
		selectedTagsSet = new HashSet<String>();
		
		//启动服务
		Intent intent = new Intent(ac,UploadService.class);
		ac.startService(intent);
		ac.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
	
	
	/**
	 * Recycles every stored bitmap that is non-null and not already recycled, then empties the
	 * list. Callers run it after reset has removed the views showing these bitmaps.
	 */
	private void relaceBitmap(){
		for (int i = 0; i < bitmaps.size(); i++) {
			Bitmap bitmap = bitmaps.get(i);
			if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		bitmaps.clear();
	}

	@Override
	public void onDestroy() {
		// Recycles thumbnails, unbinds the connection made in init, and stops any audio playback
		// before the fragment goes away.
		relaceBitmap();
		if(connection != null){
			ac.unbindService(connection);
		}
		if(recorder!=null){
			recorder.stopPlay();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// imgFlag starts true, so the first tap only shows the image-limit notice. Later taps open
		// the source picker while the limit allows it.
		if (v == imgBtn) {
			if(imgFlag){
				showImgDialog();
				imgFlag=false;
			}else{
				// canAdd counts type-1 files. With 2 images, 2 < 3 allows another; with 3, it
				// shows the limit toast instead.
				if (canAdd(IMAGE_FROM_CAMERA, IMAGE_LIMIT_COUNT)) {
					createImgSelectDialog();
				} else {
					showToast("图片最多支持" + IMAGE_LIMIT_COUNT + "个");
				}
				imgFlag=false;
			}
		} else if (v == recordBtn) {
			// Counts type-2 (audio) files against a limit of 1, so a second recording is refused.
			if (canAdd(2, VIDEO_LIMIT_COUNT)) {
				createRecordSelectDialog();
			} else {
				showToast("录音最多支持" + VIDEO_LIMIT_COUNT + "个");
			}

		} else if (v == videoBtn) {
			if (canAdd(VIDEO_FROM_CAMERA, VIDEO_LIMIT_COUNT)) {
				createVideoSelectDialog();
			} else {
				showToast("视频最多支持" + VIDEO_LIMIT_COUNT + "个");
			}

		} else if (v == reloadBtn) {
			new TagsTask().execute();

		} else if (v == submitBtn) {
			TAB_Submit=true;
			user = User.getInstance();
			// The form proceeds if the user is auto-logged-in, logged in or anonymous; otherwise
			// the login screen opens.
			if (!user.isAutoLogin() && !user.isLogined() && !user.isAnonymity()) {
				showToast("请先登录!");
				startActivity(new Intent(this.getActivity(), UserLoginActivity.class));
			} else {
				// Checks run in order: network first, then non-empty text, then at least one tag.
				// Each failure shows a toast and stops.
				if (!HttpUtils.isNetworkConnected(ac)) {
					showToast("网络不可用，请检查连接");
					return;
				}
				
				if (TextUtils.isEmpty(msgEdit.getText())) {
					showToast("请填写报料文字");
					return;
				}
				
				if (selectedTagsSet.size() == 0) {
					showToast("请选择标签");
					return;
				}
				
				   // SubmitTask runs asynchronously, so the points task and draft deletion below
				   // start at once rather than after the upload is queued.
				   new SubmitTask().execute();
				   // Points are requested only for a non-anonymous user.
				   if (!user.isAnonymity()) {
					   new UserPointsEcordTask().execute();
					}			
				   // When the submitted content came from a draft, that draft row is deleted,
				   // idTag returns to 0 and the listener refreshes the drafts count.
				   if(idTag!=0){
						deleteById(idTag);
						idTag=0;
					    if(onDraftsCountChangeListener!=null){
					    	onDraftsCountChangeListener.onDraftsCountChange();
					    }
				   }
				   
						
			}
			
		}else if (v == btn_close) {
			// For an audio attachment, resets the play icon background and calls stopPlay on a new
			// AudioRecorder tied to txt_time.
			dialog.dismiss();
			if (currentFile.getFileType() == 2) {//音频
				iv_playRadio.setBackgroundResource(R.drawable.chatfrom_bg_selector);
				recorder = new AudioRecorder(getActivity(), txt_time);
				recorder.stopPlay();
			}
			
		}else if (v == btn_delete) {
			dialog.dismiss();
			// Removes the attachment from both the list and fileLayout so the two stay aligned.
			// For images, PictureUtil.deleteTempFile is also given the path.
			selectedFileList.remove(currentFile);
			ViewGroup parent = (ViewGroup) currentView.getParent();
			parent.removeView(currentView);
			
			if(currentFile.getFileType() == 1){//图片
				PictureUtil.deleteTempFile(currentFile.getPath());
			}
			if (currentFile.getFileType() == 2) {//音频
				iv_playRadio.setBackgroundResource(R.drawable.chatfrom_bg_selector);
				recorder = new AudioRecorder(getActivity(), txt_time);
				recorder.stopPlay();
			}
			
		}else if (v == btn_playVideo) {
			dialog.dismiss();
			// Plays the selected video in VideoPlayerActivity by passing its path as "playUrl".
			Intent intent=new Intent(getActivity(), VideoPlayerActivity.class);
			intent.putExtra("playUrl", currentFile.getPath());
			startActivity(intent);
			
		}else if(v==iv_playRadio){ //录音播放
			// Plays the selected audio file, with iv_playRadio passed as the icon and txt_time
			// passed to the recorder.
			recorder =new AudioRecorder(getActivity(), txt_time);
			recorder.play(getActivity(), currentFile.getPath(), iv_playRadio);
			
		}else if (v==saveBtn) {//保存
			// Saving a draft needs login and non-empty text; unlike submit, no tag or network
			// check is made.
			Tab_Sava=true;
			user=User.getInstance();
		    if(!user.isAutoLogin()&&!user.isLogined()&&!user.isAnonymity()){
		    	 showToast("请先登录!");
		    	 startActivity(new Intent(this.getActivity(), UserLoginActivity.class));
		    }else{
			    if (!TextUtils.isEmpty(msgEdit.getText())) {
			    	String  title="";
				    String  message=msgEdit.getText().toString();
				    String address=str_address;
				    SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
				    java.util.Date date = new java.util.Date(System.currentTimeMillis());
				    String  sCallTime=sfd.format(date);
				    String imagePath="";
				    String videoPath="";
				    String audioPath="";
					StringBuffer strBufferImage=new StringBuffer();
					
					// Joins image entries as "a,b," and then drops the final comma, giving "a,b".
					// Video and audio keep only the last entry of their type. parsePath later
					// splits these strings on ',' when the draft is reopened.
					for (int i = 0; i < selectedFileList.size(); i++) {
						MyFile myFile=selectedFileList.get(i);
						if (myFile.getFileType()==1) {//图片地址
							String imagePaths= selectedFileList.get(i).toString();
							strBufferImage.append(imagePaths+",");
							imagePath=strBufferImage.toString();
							imagePath=subGetPath(imagePath);
						}else if (myFile.getFileType()==3) {//视频地址
							videoPath=selectedFileList.get(i).toString();
						}else if (myFile.getFileType()==2) {//音频地址
							audioPath=selectedFileList.get(i).toString();
						}
					}
					// Inserts a new draft row, or updates the loaded one when idTag is non-zero.
					save(title, sCallTime, address, message, longitude, latitude,
							tagsSetToString(selectedTagsSet), user.getUserId(), user.getUsername(),  user.getUsernikename(),
							imagePath, videoPath, audioPath, null);
				
					reset();
					relaceBitmap(); 
			        showToast("已经保存在草稿箱");
			        ((BaoliaoMainActivity)getActivity()).setCurrentTab("drafts");
					if(onDraftsCountChangeListener!=null){
						onDraftsCountChangeListener.onDraftsCountChange();
					}
					
					return;
			    }else{
			    	showToast("请填写报料文字");
			    }
			    
		    }
		
		}else if(v==back){//后退
			// The back button finishes the whole host activity.
			ac.finish();
		}
	}
	
	/**
	 * Notified after a draft is saved or after a submitted draft is deleted, so a drafts count can
	 * refresh.
	 */
	private DraftsFragment.OnDraftsCountChangeListener onDraftsCountChangeListener;
	
	public void setOnDraftsCountChangeListener(DraftsFragment.OnDraftsCountChangeListener listener) {
		this.onDraftsCountChangeListener = listener;
	}
	
	
	
	/**
	 * Returns true while fewer than max files of fileType are selected. With max 1 and an empty
	 * list, 0 < 1 gives true.
	 */
	private boolean canAdd(int fileType, int max) {
		int count = 0;
		for (int i = 0; i < selectedFileList.size(); i++) {
			MyFile myFile = selectedFileList.get(i);
			if (myFile.getFileType() == fileType) {
				count++;
			}
		}
		return count < max;
	}

	private void clearSelectedFileLayout() {
		fileLayout.removeAllViews();
	}

	/**
	 * 根据文件类型，计算当前已经选中的文件数目
	 */
	private int getSelectedFileCountByFileType(int fileType) {
		int result = 0;
		for (int i = 0; i < selectedFileList.size(); i++) {
			MyFile myFile = selectedFileList.get(i);
			if (myFile.getFileType() == fileType) {
				result++;
			}
		}
		return result;
	}

	/**
	 * 显示已选择的文件，并加入选中文件列表
	 */
	private void addSelectedFileToLayout(MyFile file) {
		// Only existing files are added; a missing or null file shows a toast and leaves both the
		// list and the layout unchanged.
		if (file != null && file.exists()) {
			View v = inflater.inflate(R.layout.baoliao_selected_file_item, null);
			v.setTag(file);

			ImageView imageView = (ImageView) v.findViewById(R.id.image);

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 5;
			// Thumbnails: images through PictureUtil.fitSizeImg, videos through a MICRO_KIND
			// frame, audio as a fixed icon. A null bitmap or an exception falls back to the type's
			// icon.
			if (file.getFileType() == IMAGE_FROM_CAMERA) {
				try {
					Bitmap bitmap = PictureUtil.fitSizeImg(file.getAbsolutePath());  
					bitmaps.add(bitmap);
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(R.drawable.icon_picture);
					}
				} catch (Exception e) {
					imageView.setImageResource(R.drawable.icon_picture);
					e.printStackTrace();
				}
			} else if (file.getFileType() == VIDEO_FROM_CAMERA) {
				try {
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), Thumbnails.MICRO_KIND);
					bitmaps.add(bitmap);
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(R.drawable.icon_video);
					}
				} catch (Exception e) {
					imageView.setImageResource(R.drawable.icon_video);
					e.printStackTrace();
				}
			} else if (file.getFileType() == 2) {
				imageView.setImageResource(R.drawable.icon_audio);
			}

			fileLayout.addView(v);

			// The row's tag holds the MyFile, so a click opens the preview and delete dialog for
			// that exact attachment.
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showAttaDialg(v);
				}
			});

			// Added to the list after the view is added, so list order matches layout order.
			selectedFileList.add(file);
		} else {
			showToast("无效选取");
		}
	}

	
	//附件列表点击，预览、删除
	private void showAttaDialg(View v) {
		// Builds a new bottom dialog on each call and reassigns the button fields, so onClick
		// compares against the currently open dialog's views.
		currentFile = (MyFile) v.getTag();
		if (currentFile != null) {
			currentView = v;

			dialog = new Dialog(getActivity(), R.style.MyDialogStyleBottom);
			dialog.setContentView(R.layout.baoliao_attachment);
			btn_delete = (Button) dialog.findViewById(R.id.dialg_atta_btn_delete);
			btn_playVideo = (Button) dialog.findViewById(R.id.dialg_atta_btn_playvideo);
			btn_close = (Button) dialog.findViewById(R.id.dialg_atta_btn_close);
			linear_Radio = (LinearLayout) dialog.findViewById(R.id.dialg_atta_linear_radio);
			iv_playRadio =(ImageView) dialog.findViewById(R.id.dialg_atta_image_playradio);
			
			iv_show = (ImageView) dialog.findViewById(R.id.dialg_atta_iv_picture);
			
			btn_close.setOnClickListener(this);
			btn_delete.setOnClickListener(this);
			btn_playVideo.setOnClickListener(this);
			iv_playRadio.setOnClickListener(this);
			txt_time=(TextView) dialog.findViewById(R.id.dialg_atta_txt_time);
			
			// Images show a decoded preview, videos show the play button, and audio shows the
			// playback row; other types show an empty dialog.
			if (currentFile.getFileType() == 1) {//图片
					btn_playVideo.setVisibility(View.GONE);
					iv_show.setVisibility(View.VISIBLE);
					linear_Radio.setVisibility(View.GONE);
					
					final BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;

					Bitmap bitmap=ImageLoader.safeDecodeBimtapFile(currentFile, null);
					if (bitmap != null) {
						iv_show.setImageBitmap(bitmap);
					} else {
						showToast("无法预览");
					}
					
				}else if (currentFile.getFileType() == 3) { //视频
					btn_playVideo.setVisibility(View.VISIBLE);
					iv_show.setVisibility(View.GONE);
					linear_Radio.setVisibility(View.GONE);
					
				}else if(currentFile.getFileType() == 2){  //音频
					btn_playVideo.setVisibility(View.GONE);
					iv_show.setVisibility(View.GONE);
					linear_Radio.setVisibility(View.VISIBLE);//显示隐藏布局
					
					
				}
			
			dialog.show();
			} else {
			showToast("无法预览。。。");
		}
	}

	/**
	 * The location checkbox copies its displayed address and the last located coordinates into the
	 * str_ fields when checked, and resets them to "" and 0 when unchecked.
	 */
	private void intView() {
		submitBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		imgBtn.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		videoBtn.setOnClickListener(this);
		reloadBtn.setOnClickListener(this);
		cb_address.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String str_address="";
				double str_latitude=0.0;
				double str_longitude=0.0;
				if(cb_address.isChecked()){
					str_address=cb_address.getText().toString();
					str_latitude=latitude;
					str_longitude=longitude ;
				}else{
					str_address="";
					str_latitude=0;
					str_longitude=0 ;
				}
		
				
				BaoLiaoFragment.this.str_address=str_address;
				BaoLiaoFragment.this.str_latitude=str_latitude;
				BaoLiaoFragment.this.str_longitude=str_longitude;
				
				
			}
		});
	}
	
	/**
	 * What submit and save record as the location; these keep "" and 0 unless cb_address is
	 * checked.
	 */
	private double str_latitude ;
	private double str_longitude;
	private String str_address="";
	
	/**
	 * Asks the application for location fixes. Each fix updates the coordinates, and once a
	 * non-empty address arrives it becomes the checkbox text and the location client is stopped.
	 */
	private void location() {
		PandaNewsApplication.getInstance().requestLocation(new BDLocationListener() {
			
			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					address = location.getAddrStr();
					
					if (!TextUtils.isEmpty(address)) {
						cb_address.setText(location.getAddrStr());
						PandaNewsApplication.getInstance().stopLocationClient();
					}
				}
			}
		});	}
	
	
	
	
	/**
	 * Joins tags with commas and strips the trailing one. For example, {"a","b"} gives "a,b," and
	 * then "a,b"; a null or empty set gives "".
	 */
	public static String tagsSetToString(Set<String> selectedTagsSet) {
		String tags = "";
		if (selectedTagsSet != null) {
			StringBuffer tagsBuffer = new StringBuffer();
			Iterator<String> iterator = selectedTagsSet.iterator();
			while (iterator.hasNext()) {
				String tag = iterator.next();
				tagsBuffer.append(tag + ",");
			}
			if (!TextUtils.isEmpty(tagsBuffer)) {
				tags = tagsBuffer.toString();
				tags = tags.substring(0, tags.length() - 1);
			}
			return tags;
		}
		return tags;
	}
	
	//去除最后一个','
	private String subGetPath(String subPaths){
		String s=subPaths.trim();
		String strPath=s.substring(0,s.length()-1);
		return strPath;
	}

	/**
	 * Offers three items: camera, album and cancel; the third does nothing.
	 */
	private void createImgSelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ac);
		builder.setTitle("选择图片来源");
		builder.setItems(new String[] { "拍摄照片","选取照片","取消" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					//拍摄照片
					String path = Environment.getExternalStorageDirectory().toString();
					String path1 = path + File.separator + "/PandaNews/" + File.separator;
					String imageName = "BAO_" + Utils.formatData(new Date(), "yyyyMMdd_HHmmss");
					image_capture_path = path1 + imageName + ".jpg";
					
					File file = new File(image_capture_path);
					if (!file.exists()) {
						File parent = file.getParentFile();
						parent.mkdirs();
					}
					
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, IMAGE_FROM_CAMERA);
					
					break;
				case 1:
					//选取照片
					int selectedCount = getSelectedFileCountByFileType(IMAGE_FROM_CAMERA);
					int limit = IMAGE_LIMIT_COUNT - selectedCount;
					showToast("还可添加" + limit + "张图片");
					
					Intent intent2 = new Intent(ac, AlbumImagerActivity.class);
					intent2.putExtra("limit", limit);
					startActivityForResult(intent2, CHOOSE_IMAGE_REQUEST_CODE);
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Camera capture returns with request code 3 and picking returns with 4; both results are
	 * stored as type-3 videos.
	 */
	private void createVideoSelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ac);
		builder.setTitle("选择视频来源");
		builder.setItems(new String[] { "拍摄视频", "选取视频","取消" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// 拍摄视频
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					startActivityForResult(intent, VIDEO_FROM_CAMERA);
					break;
				case 1:
					// 选取视频
					Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
					intent2.setType("video/*");
					startActivityForResult(intent2, VIDEO_FROM_STORE);
					break;

				default:
					break;
				}
			}
		});
		builder.create().show();
	}

	private void createRecordSelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ac);
		builder.setTitle("选择录音来源");
		
		builder.setItems(new String[] { "现在录音", "选取录音","取消" },new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 现在录音
					RecordDialogFragment recordDialog = new RecordDialogFragment();
					recordDialog.show(getFragmentManager(),"RecordDialogFragment");
					recordDialog.setOnResultListener(new RecordDialogFragment.OnResultListener() {
						@Override
						public void onResult(String result) {
							if (!TextUtils.isEmpty(result)) {
								p("已选择的语音文件：" + result);
								MyFile myFile = new MyFile(result,2);
								addSelectedFileToLayout(myFile);
							}
						}
					});
					break;
				case 1:
					Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
					intent2.setType("audio/*");
					startActivityForResult(intent2, AUDIO_FROM_STORE);
					break;

				default:
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Only RESULT_OK is handled. Video and audio need a data Uri, which Utils.getVideoPathForUri
	 * resolves to a file path for both kinds.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				System.out.println(uri);
				if (requestCode == VIDEO_FROM_CAMERA
						|| requestCode == VIDEO_FROM_STORE) {
					String path = Utils.getVideoPathForUri(ac, uri);
					System.out.println(path);
					MyFile myFile = new MyFile(path, VIDEO_FROM_CAMERA);
					addSelectedFileToLayout(myFile);
				}else if (requestCode == AUDIO_FROM_STORE) {
					String path = Utils.getVideoPathForUri(ac, uri);
					// Audio is accepted only if ".amr" appears somewhere in the file path. Anything
					// else shows a toast and nothing is added.
					if (!TextUtils.isEmpty(path) && path.lastIndexOf(".amr") != -1) {
						MyFile myFile = new MyFile(path, 2);
						addSelectedFileToLayout(myFile);
					} else {
						showToast("无效文件,请选择.amr文件");
						return;
					}
				}
			}
			// Handled even without a data Uri, since the photo was written to image_capture_path.
			// CompressTask then shrinks it before it is added.
			if(requestCode==IMAGE_FROM_CAMERA){
				if(TextUtils.isEmpty(image_capture_path)){
					showToast("获取拍照失败");
				}else{
					getCompressPicture(image_capture_path);
				}
				
			}
			
			//选取照片回调
			if(requestCode == CHOOSE_IMAGE_REQUEST_CODE&&data != null){
				ArrayList<String> arrayList=data.getStringArrayListExtra("PIC_URL");
				addAttachmentView(arrayList);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * Trims each returned path and adds it as an image; addSelectedFileToLayout drops paths that
	 * do not exist.
	 */
	public void addAttachmentView(ArrayList<String> arrayList){
		if(arrayList != null && arrayList.size() > 0){
			for (int i = 0; i < arrayList.size(); i++) {
				String path = arrayList.get(i).trim();
				p("addAttachmentView : "+path);
				MyFile myFile = new MyFile(path, IMAGE_FROM_CAMERA);
				addSelectedFileToLayout(myFile);
			}
		}
	}

	/**
	 * A null or empty path shows a toast instead of starting compression.
	 */
	public void getCompressPicture(String path) {
		if (path != null && !"".equals(path)) {
			CompressTask compressTask = new CompressTask();
			compressTask.execute(path);
		} else
			showToast("拍照失败");
	}
	
	/**
	 * Loads a draft into the form. If the text box already has content, it asks before discarding;
	 * choosing cancel leaves the form untouched. Loading clears the attachments, records the draft
	 * id in idTag, restores the text and re-adds each path list by type.
	 */
	public void show(final SaveContentModle content) {
		if (!TextUtils.isEmpty(msgEdit.getText())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示").setMessage("检测到之前有编辑的内容，是否舍弃？")
					.setPositiveButton("舍弃", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							clearSelectedFileLayout();
							selectedFileList.clear();
							idTag=content.getId();
							msgEdit.setText(content.getMessage());	// 报料内容	
							parsePath(content.getImgUrl(),1); //图片				
							parsePath(content.getVideoUrl(),3);	//视频			
							parsePath(content.getAudioUrl(),2); //音频
						}
					})
					
					.setNegativeButton("取消", null);
			builder.create().show();
		} else {
			
			clearSelectedFileLayout();
			selectedFileList.clear();
			idTag=content.getId();
			msgEdit.setText(content.getMessage());	// 报料内容	
			parsePath(content.getImgUrl(),1); //图片				
			parsePath(content.getVideoUrl(),3);	//视频			
			parsePath(content.getAudioUrl(),2); //音频
		}
	}

	
	/**
	 * Splits the comma-joined list and skips empty pieces. For example, "a.jpg,b.jpg" adds two
	 * files of the given type; null adds nothing.
	 */
	private void parsePath(String paths,int fileType){
		if(paths!=null){
			String [] pathArray=paths.split(",");
			for (int i = 0; i < pathArray.length; i++) {
				String imgPath=pathArray[i];
				if(!TextUtils.isEmpty(imgPath)){
					MyFile file=new MyFile( new File(imgPath), fileType);
					addSelectedFileToLayout(file);
				}
			}
		}
	}
	
	
	
	
	/**
	 * Each call opens its own DatabaseUtil, writes one row and closes it.
	 */
	private void insertContent(String title, String time, String address, String message, double longitude, double latitude, String tags
			, String userid, String username, String usernikename, String image_url, String video_url, String audio_url, String reply) {
		DatabaseUtil dbUtil = new DatabaseUtil(this.getActivity());
		dbUtil.open();
		dbUtil.createBaoLiao(title, time, address, message, longitude, latitude, tags, userid, username, usernikename, image_url, video_url, audio_url,reply);
		dbUtil.close();
	}
	
	private void editContent(int id, String title, String time, String address, String message, double longitude, double latitude, String tags
			, String userid, String username, String usernikename, String image_url, String video_url, String audio_url, String reply) {
		DatabaseUtil dbUtil = new DatabaseUtil(this.getActivity());
		dbUtil.open();
		dbUtil.updateBaoliao(id,title, time, address, message, longitude, latitude, tags, userid, username, usernikename, image_url, video_url, audio_url,reply);
		dbUtil.close();
	}
	

	/**
	 * 保存草稿（新建或更新）
	 */
	private void save(String title, String time, String address, String message, double longitude, double latitude,
			String tags, String userid, String username, String usernikename, String image_url,
			String video_url, String audio_url, Object obj) {
		if (idTag==0) {
			String reply = null;
			insertContent( title,  time,  this.address,  message,  str_longitude,
					  str_latitude,  tags,  user.getUserId() , user.getUsername(),  
					  user.getUsernikename(),  image_url,  video_url,  audio_url,  reply);
		}else{
			String reply = null;
			editContent(idTag,title, time, this.address, message, str_longitude, str_latitude, tags, user.getUserId() , user.getUsername(),
					user.getUsernikename(), image_url, video_url, audio_url, reply);
			idTag=0;
		}	

	}
	
	/**
	 * 根据id删除
	 */
	private void deleteById(int id) {
		
		DatabaseUtil dbUtil = new DatabaseUtil(this.getActivity());
		dbUtil.open();
		dbUtil.deleteCBaoliao(id);
		dbUtil.close();

	}
	
	/**
	 * 插入一条上传任务
	 */
	private UploadTask insertUploadTask() {
		UploadTask task = new UploadTask(ac);
		task.setTags(tagsSetToString(selectedTagsSet));
		task.setMessage(msgEdit.getText().toString());
		task.setAddress(str_address);
		task.setLatitude(str_latitude);
		task.setLongitude(str_longitude);
		task.setTime(String.valueOf(System.currentTimeMillis()));
		task.setUserid(user.getUserId());
		task.setUsername(user.getUsername());
		task.setUsernickname(user.getUsernikename());
		task.setPhone(user.getPhone());
		task.setStatus(UploadTask.STATE_WAITING);
		int taskId = (int)taskDao.insert(task);
		task.setId(taskId);
		System.out.println("++++++++++++taskId====="+taskId);
		return task;
	}
	
	/**
	 * 插入一个上传的文件
	 */
	private UploadFile insertUploadFile(MyFile myFile, int taskId) {
		UploadFile uFile = new UploadFile();
		uFile.setTaskId(taskId);
		uFile.setFilePath(myFile.getAbsolutePath());
		uFile.setFileType(myFile.getFileType());
		uFile.setUuid("");
		uFile.setServerPath("");
		uFile.setTotalBytes(myFile.length());
		uFile.setCurrentBytes(0l);
		uFile.setStatus(UploadFile.STATUS_INITIAL);
		long id = fileDao.insert(uFile);
		uFile.setId((int)id);
		System.out.println("++++++++++++fileId:"+id);
		return uFile;
	}
	
	/**
	 * 重置
	 */
	private void reset() {
		try {
			//清空编辑框
			msgEdit.setText("");
			
			//清空选中文件
			selectedFileList.clear();
			
			//清空选中标签
			selectedTagsSet.clear();
			
			//清空layout
			fileLayout.removeAllViews();
			
			//清空标签选中状态
			for(CheckBox box : boxs){
				box.setChecked(false);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 压缩图片异步任务
	 */
	
	private String currentPath;
	private String compressPath;
	private ProgressDialog progressDialog;
	/**
	 * The compressed path is used when compression succeeded and gave a non-empty path. Otherwise
	 * the original photo is added.
	 */
	class CompressTask extends AsyncTask<String, Void, TaskResult> {

		@Override
		protected void onPreExecute() {
			// A non-cancelable spinner blocks the form while the photo is compressed.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("正在为您准备图片.....");
			progressDialog.setCancelable(false);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected TaskResult doInBackground(String... params) {
			try {
				currentPath = params[0];
				Log.i("wh", "源地址=="+currentPath);
				// Any exception here marks the run FAILED, and onPostExecute then adds the
				// uncompressed original.
				compressPath = PictureUtil.compressImageTo30KB(currentPath);
				Log.i("wh", "compressPath=="+compressPath);
				return TaskResult.OK;
			} catch (Exception e) {
				return TaskResult.FAILED;
			}
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			progressDialog.dismiss();
			

			
			try {
				
				if (result == TaskResult.OK && !TextUtils.isEmpty(compressPath)) {
					MyFile myFile = new MyFile(compressPath, IMAGE_FROM_CAMERA);
					addSelectedFileToLayout(myFile);
				} else {
					MyFile myFile = new MyFile(currentPath, IMAGE_FROM_CAMERA);
					addSelectedFileToLayout(myFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
	
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Stores the UploadService when the binder is its LocalBinder, and clears it on disconnect;
	 * SubmitTask calls startUploadTask on that reference.
	 */
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			p("onServiceDisconnected " + name);
			service = null;
			
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			p("onServiceConnected");
			if (service instanceof UploadService.LocalBinder) {
				BaoLiaoFragment.this.service = ((UploadService.LocalBinder) service).getService();
			}
		}
		
	};

	
	private UploadService service;
	
	/**
	 * 表单提交任务
	 */
	
	class SubmitTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			submitBtn.setEnabled(false);
			dialog = ProgressDialog.show(getActivity(), "", "正在提交...");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Reads selectedFileList here in the background, which is why reset, which clears that
			// list, must stay in onPostExecute.
			UploadTask task = insertUploadTask();
			
			List<UploadFile> list = new ArrayList<UploadFile>();
			for(MyFile myFile : selectedFileList){
				list.add(insertUploadFile(myFile, task.getId()));
			}
			
			System.out.println("========doInBackground====selectedFileList===="+selectedFileList.size());
			task.setUploadFileList(list);
			
			service.startUploadTask(task);
			
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void result) {
			submitBtn.setEnabled(true);
			reset();
			relaceBitmap();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			((BaoliaoMainActivity)getActivity()).setCurrentTab("mybaoliao");
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * True until the first tap on the image button, which then shows the limit notice instead of
	 * the picker.
	 */
	boolean imgFlag=true;
	/**
	 * 获取标签异步任务
	 */
	private List<String> tags;
	/**
	 * Hides the reload button and shows the loader, fetches and parses the tag list in the
	 * background, then either installs a new TagsAdapter or shows the reload button for an empty
	 * list or a failure.
	 */
	class TagsTask extends AsyncTask<Void, Void, TaskResult> {

		@Override
		protected void onPreExecute() {
			reloadBtn.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected TaskResult doInBackground(Void... params) {
			try {
				String json = HttpUtils.getContent("http://tags.example:60081/mms4/disclose/listKeyword.jspa");
				tags = JsonParserBaoliao.parseTagList(json);
				return TaskResult.OK;
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			
			try {
				loadingLayout.setVisibility(View.GONE);
				switch (result) {
				case OK:
					if(tags!=null&&tags.size()>0){
						TAB_MSG="exist";
						TagsAdapter adapter = new TagsAdapter();
						gridView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						reloadBtn.setVisibility(View.GONE);
					}else{
						TAB_MSG="existNull";
						reloadBtn.setVisibility(View.VISIBLE);
					}
					break;
					
				case FAILED:
					reloadBtn.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				reloadBtn.setVisibility(View.VISIBLE);
			}
			
			
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Every checkbox the adapter inflates, so reset can uncheck them all; recycled rows reuse
	 * these boxes instead of adding new ones.
	 */
	private List<CheckBox> boxs = new ArrayList<CheckBox>();
	
	class TagsAdapter extends BaseAdapter {
		/**
		 * Keeps selectedTagsSet in step with the checkbox text: checking adds the tag and
		 * unchecking removes it.
		 */
		private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheckBox box = (CheckBox) buttonView;
				String tag = (String) box.getText();
				if (isChecked) {
					selectedTagsSet.add(tag);
				} else {
					if (selectedTagsSet.contains(tag)) {
						selectedTagsSet.remove(tag);
					}
				}

			}
		};

		@Override
		public int getCount() {
			return tags != null ? tags.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return tags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the ViewHolder of recycled rows. setText runs before setChecked, so when
			// setChecked fires the listener it sees the new tag text and matches the set's current
			// state.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.tag_item, null);

				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.checkbox.setOnCheckedChangeListener(changeListener);
				boxs.add(holder.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String tag = (String) getItem(position);

			holder.checkbox.setText(tag);
			holder.checkbox.setChecked(selectedTagsSet.contains(tag));

			return convertView;
		}

		class ViewHolder {
			public CheckBox checkbox;
		}
	}

	
	/**
	 * 自定义Dialog
	 */
	private void showImgDialog() {
		customAlertDialog = new AlertDialog.Builder(getActivity());
		View view = inflater.inflate(R.layout.imgdialog_layout, null);
		customAlertDialog.setTitle("图片限制").setView(view);
		customAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
			}
		});
		customAlertDialog.show();
	}

	/**
	 * 积分奖励操作
	 */
	class UserPointsEcordTask extends MyAsyncTask {

		String uId=user.getUserId();
		int id=Integer.valueOf(uId);

		@Override
		protected Object doInBackground() {
			try {
				// Stores the success flag and message from the response; on an exception both keep
				// their earlier values, and onPostExecute shows the message either way.
				String jsonString=CisApi.user_Points_Ecord(id, 1);
				iScodeEcoder=JsonParser.isSucessful(jsonString);
				messageEcoder=JsonParser.showMessger(jsonString);
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {

				if (iScodeEcoder) {
					showToast(messageEcoder);

				} else {
					showToast(messageEcoder);
				}
			} catch (Exception e) {

			}

			super.onPostExecute(result);
		}
	}
	
	
}
