/*
 * Shows one image full screen in a zoomable PhotoView, loaded from the "imgURL" extra (set by
 * NewsDetailActivity.showBigImg) through the inherited image loader. The loading overlay is hidden
 * once the image arrives, and a button saves the image through DetailHandler.
 */
package com.torvevo.pandanews.view.news;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.handler.DetailHandler;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.view.base.BasePopActivity;

import uk.co.senab.photoview.PhotoView;

public class NewsDtailImageActivity extends BasePopActivity implements ImageLoaderInterface{
	
	private PhotoView imageView;
	private String imgURL;
	private RelativeLayout loading;
	private ImageButton downloadBtn;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_dtail_image);
        // Read before init, which passes it to the image loader.
        imgURL = getIntent().getStringExtra("imgURL");
        findView();
        init();
    }

    @Override
    protected void findView() {
    	imageView = (PhotoView) findViewById(R.id.news_detail_img_webview);
    	loading = (RelativeLayout) findViewById(R.id.loading_layout);
    	// Sets the inherited back button to this layout's own button; init attaches its listener.
    	backBtn = (ImageButton) findViewById(R.id.news_detail_img_back_button);
    	downloadBtn = (ImageButton) findViewById(R.id.news_detail_img_download_button);
    }

    @Override
    protected void init() {
    	imageLoader.displayImage(imgURL, imageView, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// Only successful loads hide the overlay; no other loading callback is overridden.
				loading.setVisibility(View.GONE);
			}
    		
		});
    	backBtn.setOnClickListener(new OnBackButtonClickListener());
    	downloadBtn.setOnClickListener(new OnDownloadClickListener());
    }
    
    class OnDownloadClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			try {
				// Without an "imgURL" extra the download button does nothing, and download
				// exceptions are printed.
				if (imgURL != null) {
					DetailHandler.downloadImage(imgURL,NewsDtailImageActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
    }

}
