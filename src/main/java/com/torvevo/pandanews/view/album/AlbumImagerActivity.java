/*
 * Lets the user pick JPEG and PNG images from the device media store, browsed by the folder each
 * image sits in, and returns the paths of compressed copies to the caller. onCreate wires the
 * views, then PicListTask fills mGruopMap off the UI thread and shows the folder list, with the
 * first folder's images in the grid. Tapping a grid cell toggles that image; adding one runs
 * CompressTask, whose completion calls addChooseImage to record an ImageBean in results and add a
 * thumbnail to the selected strip. The complete button sends the compressed paths back as
 * "PIC_URL".
 */
package com.torvevo.pandanews.view.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.ImageBean;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.util.PictureUtil;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.view.album.adapter.FolderListAdapter;
import com.torvevo.pandanews.view.album.adapter.ImageGridAdapter;
import com.torvevo.pandanews.view.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumImagerActivity extends BaseActivity implements
		OnClickListener, ImageLoaderInterface, OnItemClickListener {

	public static final String TAG = AlbumImagerActivity.class.getSimpleName();
	private Button btn_back;
	private Button btn_delete;
	private Button btn_return;
	private Button btn_complete;
	private LinearLayout selectedLayout;
	/**
	 * Index into list of the folder whose images are in the grid; delete uses it to rebuild that
	 * grid.
	 */
	private int chooseFolderID = 0;
	/**
	 * Maximum number of selected images, or unlimited (-1) for no cap; initview overwrites it from
	 * the "limit" intent extra.
	 */
	private int limit = unlimited;
	private ListView listView;
	private GridView gridView;
	private FolderListAdapter listAdapter;
	private ImageGridAdapter gridAdapter;
	private PicListTask picListTask;
	/**
	 * Original paths of selected images; showImageAdapter hands it to the grid adapter so cells
	 * can show their selected state.
	 */
	private ArrayList<String> chooseList =new ArrayList<String>();	
	/**
	 * Selected images keyed by original path, each holding the compressed path and its thumbnail
	 * view; being a HashMap, its iteration order need not match selection order.
	 */
	private HashMap<String, ImageBean> results = new HashMap<String, ImageBean>();
	private LinearLayout showImageLayout;
	private ImageView iv_show;
	private ProgressDialog progressDialog;
	/**
	 * compressPath and currentPath are set by CompressTask.doInBackground and read back in its
	 * onPostExecute.
	 */
	private String compressPath;
	private String currentPath;
	private RelativeLayout loadingLayout;
	private static final int unlimited=-1;

	/**
	 * Parent directory name to image paths, newest first; directories with the same name in
	 * different locations share one entry.
	 */
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	/**
	 * Folder summaries whose indices match the positions of listView rows.
	 */
	private List<ImageBean> list = new ArrayList<ImageBean>();
	private AlbumImagerActivity mContext;
	private LayoutInflater inflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_imager);
		initview();
		loadContentList();
	}

	private void initview() {
		this.mContext=this;
		inflater=this.mContext.getLayoutInflater();
		// A missing extra leaves the cap at unlimited.
		limit=getIntent().getIntExtra("limit", unlimited);
		// 1,加载布局
		loadingLayout = (RelativeLayout) findViewById(R.id.common_loading_layout);
		selectedLayout = (LinearLayout) findViewById(R.id.activity_album_linear);
		showImageLayout = (LinearLayout) findViewById(R.id.activity_album_linear_showimage);
		iv_show = (ImageView) findViewById(R.id.activity_album_iv_show);
		btn_back = (Button) findViewById(R.id.album_back_home_button);
		btn_back.setOnClickListener(this);
		btn_delete = (Button) findViewById(R.id.activity_album_btn_delete);
		btn_delete.setOnClickListener(this);
		btn_return = (Button) findViewById(R.id.activity_album_btn_back);
		btn_return.setOnClickListener(this);
		btn_complete = (Button) findViewById(R.id.activity_album_btn_complete);
		btn_complete.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.activity_album_listview);
		listAdapter = new FolderListAdapter(mContext);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		gridView = (GridView) findViewById(R.id.activity_album_gridview);
		gridAdapter = new ImageGridAdapter(mContext);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves both views, so the source is told apart by comparing parent.
		if(parent==listView)
		{
			
				// The tapped row's position indexes list, whose folder name keys mGruopMap.
				List<String> childList=mGruopMap.get(list.get(position).getFolderName());
				chooseFolderID = position;
				listAdapter.setSelectedItem(position);
				//将子集合刷新
				showImageAdapter(childList);
		}
		else if (parent==gridView){
			String path=(String)parent.getItemAtPosition(position);
			List<String> chooseList=gridAdapter.getChooseList();
		    // A tap on an already chosen image deselects it and removes its thumbnail; otherwise
		    // the image is compressed and added.
		    if(chooseList.contains(path))//删除其中的图片或者取消选中
			{
		    	chooseList.remove(path);
		    	removeChooseImage(path);
				gridAdapter.notifyDataSetChanged();
			}
			else
			{
				if(limit==unlimited)//无限制添加
				{
					getCompressPicture(path);
					chooseList.add(path);
					gridAdapter.notifyDataSetChanged();
				}
				else {//有限制 添加
					// The cap is checked against results, e.g. with limit 3 and three beans
					// stored, a fourth tap only shows the toast.
					if(results.values().size()<limit)
					{
						getCompressPicture(path);
						chooseList.add(path);
						gridAdapter.notifyDataSetChanged();
					}
					else
					{
						showToast("最多选择"+limit+"张照片");
					}
				}
				
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.album_back_home_button:
				// Back first closes an open preview; only with no preview showing does it finish
				// the activity.
				if(showImageLayout.getVisibility()==View.VISIBLE)
				{
					hidenImageContent();
				}
				else
				{
				   mContext.finish();
				}
			break;
		case R.id.activity_album_btn_complete:
			Intent intent=new Intent();
			// Each entry is a compressed path, or the original path where compression failed.
			intent.putStringArrayListExtra("PIC_URL", hashMapToArrayList());
			setResult(Activity.RESULT_OK, intent);
			mContext.finish();
			break;
		case R.id.activity_album_btn_delete:
			// showBigImage stores the previewed thumbnail on the delete button, and that
			// thumbnail's tag is the original path, so delete acts on the image last opened in the
			// preview.
			View tempView=(View)v.getTag();
			String tempPath=(String) tempView.getTag();
			selectedLayout.removeView(tempView);
			chooseList.remove(tempPath);
			results.remove(tempPath);
		    //重新加载当前文件夹列表的内容 然后重新给图片加载
			List<String> childList=mGruopMap.get(list.get(chooseFolderID).getFolderName());
			showImageAdapter(childList);
			hidenImageContent();
			break;
		case R.id.activity_album_btn_back:
			   hidenImageContent();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		boolean result = false;		
		// The hardware back key closes the preview instead of leaving while it is visible.
		if (keyCode == KeyEvent.KEYCODE_BACK && showImageLayout.getVisibility()==View.VISIBLE) {
			hidenImageContent();
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	public ArrayList<String> hashMapToArrayList()
	{
		// Collects each bean's compressed path in the map's own iteration order.
		Collection<ImageBean> s=results.values();
	    ArrayList<String>temps=new ArrayList<String>();
		Iterator<ImageBean> iterator=s.iterator();
		while(iterator.hasNext())
		{
			temps.add(iterator.next().getCompress());
		}
		logInfo("集合结果=="+temps.toString());
		return temps;
	}
	private void removeChooseImage(String curentPath){
		// Removes the thumbnail first, since the view is reached through the bean that the next
		// step discards.
		View v=results.get(curentPath).getAttchView();
		selectedLayout.removeView(v);
		results.remove(curentPath);
		chooseList.remove(curentPath);
		}
	private void showImageAdapter(List<String> childList) {
		//刷新Grid里面的适配器刷新
		gridAdapter.removeAllItem();
		// Clears the previous folder's items and choices before loading the new folder and the
		// shared selection.
		gridAdapter.removeChooseItem();
		gridAdapter.setList(childList);
		gridAdapter.setChooseList(chooseList);
		gridAdapter.notifyDataSetChanged();
	}
	//隐藏显示大图的模块
	private void hidenImageContent()
	{
		showImageLayout.setVisibility(View.GONE);
		showImageLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.base_slide_right_out));
	}
	/**
	 * Previews the full original image from the path stored on the thumbnail.
	 */
	private void showBigImage(View v){
		String path=(String) v.getTag();
		btn_delete.setTag(v);
	    showImageLayout.setVisibility(View.VISIBLE);
		showImageLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.base_slide_left_in));
	    imageLoader.displayImage(Uri.parse("file://" + path).toString(), iv_show, localOptions,
				new AnimateFirstDisplayListener());
	}
	/**
	 * Builds a thumbnail for one finished selection and registers it; curentPath is the key,
	 * CompressPath is what is shown and returned.
	 */
	private void addChooseImage(String curentPath,String CompressPath) {
		LinearLayout v =(LinearLayout)inflater.inflate(R.layout.album_selected_attachment_item, null);
		v.setPadding(15, 0, 15, 0);
		// The original path on the view lets showBigImage and delete find the image again.
		v.setTag(curentPath);
		v.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
               showBigImage(v);				
			}
		});
		ImageView iv=(ImageView)v.findViewById(R.id.image);
		imageLoader.displayImage("file://"+Uri.parse(CompressPath).toString(), iv, localOptions, new AnimateFirstDisplayListener());
		ImageBean bean=new ImageBean(curentPath, CompressPath, v);
		results.put(curentPath, bean);
	    chooseList.add(curentPath);
		selectedLayout.addView(v);
	}
	/**
	 * Returns null for an empty map, otherwise one summary per folder with its count and cover
	 * image.
	 */
	private List<ImageBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
		if (mGruopMap.size() == 0) {
			return null;
		}
		List<ImageBean> list = new ArrayList<ImageBean>();
		Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, List<String>> entry = it.next();
			ImageBean mImageBean = new ImageBean();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			// The first path is the newest, because getAllFolder appends in descending date order
			// and never stores an empty list.
			mImageBean.setTopImagePath(value.get(0));//获取该组的第一张图片
			list.add(mImageBean);
		}
		return list;

	}
	/**
	 * 获取album分类文件
	 */
	private void getAllFolder() {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = mContext.getContentResolver();
		// 只查询jpeg和png的图片
		Cursor mCursor = mContentResolver.query(mImageUri, null,
				MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {
						"image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_ADDED+ " desc");
		while (mCursor.moveToNext()) {
			// 获取图片的路径
			String path = mCursor.getString(mCursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			// 获取该图片的父路径名
			String parentName = new File(path).getParentFile().getName();
			// The first image of a folder creates its list; later ones are appended in cursor
			// order.
			if (!mGruopMap.containsKey(parentName)) {
				List<String> chileList = new ArrayList<String>();
				chileList.add(path);
				mGruopMap.put(parentName, chileList);
			} else {
				mGruopMap.get(parentName).add(path);
			}
		}
		mCursor.close();
	}
	/**
	 * Compresses one image in the background while a modal spinner blocks input.
	 */
	class CompressTask extends AsyncTask<String, Void, TaskResult> {
        /**加载前准备工作
         */
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("正在为您准备图片.....");
			// The dialog cannot be dismissed by the user, so it stays until onPostExecute.
			progressDialog.setCancelable(false);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			super.onPreExecute();
		}
		@Override
		protected TaskResult doInBackground(String... params) {
			TaskResult result;
			try {
				currentPath = params[0];
				logInfo("压缩前地址==" + currentPath);
				File srcFile = new File(currentPath);
				// Any exception here is turned into TaskResult.FAILED, which leads to the fallback
				// in onPostExecute.
				compressPath = PictureUtil.compressImageTo30KB(srcFile);
				logInfo("压缩后地址==" + compressPath);
				result = TaskResult.OK;
			} catch (Exception e) {
				result = TaskResult.FAILED;
			}
			return result;
		}

		protected void onPostExecute(TaskResult result) {
			try {
				progressDialog.dismiss();
				// A failed compression or an empty compressed path falls back to the original file,
				// so the image is still added.
				if (result == TaskResult.OK && !TextUtils.isEmpty(compressPath)) {
					addChooseImage(currentPath,compressPath);
				} else {
					addChooseImage(currentPath,currentPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
		
	}
	
	

	/**
	 * 压缩图片
	 * @param path
	 */
	public void getCompressPicture(String path) {
		// An empty path shows the failure toast and starts no task.
		if (!TextUtils.isEmpty(path)) {
			new CompressTask().execute(path);
		} else {
			showToast("压缩图片失败");
		}

	}
	private void loadContentList() {
		// Without mounted external storage no task runs, so the loading layout is left as it is.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			showToast("暂无外部存储");
			return;
		}
		picListTask = new PicListTask();
		picListTask.execute();
	}
	//获取分类加载线程
	class PicListTask extends AsyncTask<Void, Void, TaskResult>{

		@Override
		protected TaskResult doInBackground(Void... params) {
			TaskResult result;
			try {
				// Cancellation is only checked before the query starts; a running scan is not
				// interrupted.
				if (isCancelled()) return TaskResult.CANCEL;
				getAllFolder();
				result = TaskResult.OK;
			} catch (Exception e) {
				e.printStackTrace();
				result = TaskResult.FAILED;
			}
			return result;
		}
		@Override
		protected void onPostExecute(TaskResult result) {
			try{
				super.onPostExecute(result);
				// Loading is hidden for every result, but the lists are filled only on OK.
				loadingLayout.setVisibility(View.GONE);
				switch (result) {
				case OK:
						// The folder list is replaced, and its first row is both highlighted and
						// shown in the grid.
						list=subGroupOfImage(mGruopMap);
						listAdapter.setLists(list);
						listAdapter.notifyDataSetChanged();
						listAdapter.setSelectedItem(0);
						
						showImageAdapter(mGruopMap.get(list.get(0).getFolderName()));
					break;				
				default:
					break;
				}
			}catch (Exception e) {
				// Failures while filling the views are only printed, leaving the views as they
				// were.
				e.printStackTrace();
			}
		}		
	}
	private void logInfo(String msg) {
		Log.i(TAG, msg);
	}
}
