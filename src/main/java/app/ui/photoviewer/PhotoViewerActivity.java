/*
 * Full-screen photo pager that subclasses fill in. onCreate hides the title, calls setupContent
 * and turns on full screen. It reads the image list and start position from the intent, attaches
 * PhotoPagerAdapter to the pager and jumps to the start page. The adapter builds one PhotoItemView
 * per page. It loads the URL through Universal Image Loader when loaderCallback is set, otherwise
 * through the imageLoader field, so one of them must be set before pages are created.
 */
package app.ui.photoviewer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.ImageLoadingListenerAdapter;
import app.ui.StoreImageLoadListener;
import app.analytics.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.norladex.comCommunity.ImageLoaderScalablePhotoViewerActivity;

import java.util.ArrayList;

import com.norladex.comCommunity.R;
import app.ui.base.BaseActivity;
import app.image.loader.ImageLoader;
import app.image.loader.LoaderCallback;
import app.util.DebugLog;
import app.lib.core.widget.PhotoItemView;

import norvalio.norladex.lib.view.MyViewPager;
import norvalio.norladex.lib.view.TouchImageView;

public abstract class PhotoViewerActivity extends BaseActivity {
	public abstract String getImageUrl(int position);
	/**
	 * Must set the content view, since initViews looks up the pager right after it. It is also
	 * where loaderCallback, imageLoader and pageChangeListener can be set before onCreate uses
	 * them.
	 */
	public abstract void setupContent(); 
	public abstract int getImageCount();
	public int initPosition;
	public MyViewPager pager;
	public ArrayList<String> imageUrls = new ArrayList<String>();
	
	public ImageLoader imageLoader; 
	public ViewPager.OnPageChangeListener pageChangeListener;
	public LoaderCallback loaderCallback;

	public void loadExtras(){
		Bundle extraBundle = this.getIntent().getExtras();

		if ( extraBundle != null ) {
			// Each value replaces its default only when its key exists; initPosition stays 0
			// otherwise.
			if(extraBundle.containsKey("IMAGES")){
				imageUrls=extraBundle.getStringArrayList("IMAGES");
			}
			if(extraBundle.containsKey("INIT_POSITION")){
				initPosition=extraBundle.getInt("INIT_POSITION");
			}
		}
	}

	public void initViews(){
		setupContent();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,      
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		loadExtras();
		pager = (MyViewPager)findViewById(R.id.photo_viwer_container);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		initViews();
		PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter();
		pager.setAdapter(pagerAdapter);
		// Keeps up to two pages on each side of the current one alive.
		pager.setOffscreenPageLimit( 2 );
		if ( pageChangeListener != null ){
			pager.setOnPageChangeListener(pageChangeListener);
		}
		pager.setCurrentItem(initPosition, true);
	}	
	public class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoItemView linearLayout = new PhotoItemView(PhotoViewerActivity.this);
			linearLayout.setBackgroundColor(getResources().getColor(R.color.black_color));

			ProgressBar pb = (ProgressBar) linearLayout.findViewById(R.id.lineProgressBar);
			pb.setVisibility(View.GONE);


			linearLayout.photoView.viewPager=pager;
			String url = getImageUrl(position);

			if ( loaderCallback != null ){
				// The cast requires loaderCallback to be an
				// ImageLoaderScalablePhotoViewerActivity.ImageLoaderCallback; any other
				// LoaderCallback throws ClassCastException here.
				ImageLoaderScalablePhotoViewerActivity.ImageLoaderCallback callback = (ImageLoaderScalablePhotoViewerActivity.ImageLoaderCallback)loaderCallback;
				DebugLog.log("image url: "+url);
				com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
				TouchImageView imageView = linearLayout.photoView;

				// Decide once whether the device has enough memory for the high-memory options
				if(!ImageOptions.initialized){
					// The flags are static, so this check runs once per process. A 128 MB heap
					// limit (134,217,728 bytes) exceeds 83,886,080, so every later page uses the
					// high-memory options.
					if(Runtime.getRuntime().maxMemory() > 80*1024*1024){
						ImageOptions.highMemory=true;
					}

					ImageOptions.initialized=true;
				}

				DisplayImageOptions options = ImageOptions.highMemory?
						ImageOptions.highMemoryOptions:
						ImageOptions.options;

				StoreImageLoadListener storeImageLoadListener = new StoreImageLoadListener(callback, imageView, position);
				ImageLoadingListenerAdapter listenerAdapter = new ImageLoadingListenerAdapter(callback);
				loader.displayImage(url, new ImageViewAware(imageView), options, storeImageLoadListener, listenerAdapter);
			} else {
				if ( imageLoader != null ){
					imageLoader.displayImage(linearLayout.photoView, url);
				} else {
					throw new NullPointerException("setImageLoadingMethod should be set");
				}
			}
			// The page adds itself to the pager and returns the same view as its key, which is why
			// isViewFromObject compares by identity.
			pager.addView(linearLayout);
			return linearLayout;
		}

		@Override
		public int getCount() {
			return getImageCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager pager = (ViewPager) container;
			// Assumes the container is a ViewPager and removes the view that instantiateItem
			// returned.
			pager.removeView((View) object);
		}

	}
}
