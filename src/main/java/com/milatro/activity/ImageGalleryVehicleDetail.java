/*
 * Shows a swipeable full-screen gallery of a vehicle's images, taken from the VehicleDetailsBean
 * passed as the "VehicleDetailBean" extra. Each image URL is the image's path joined to its
 * filename. ImagePagerAdapter builds a PhotoView per page and lets ImageLoader fetch it, while a
 * page listener keeps the "n of total" label current. getBitmapFromURL and DownloadImagesTask
 * instead download bitmaps directly, the task behind a modal progress dialog, before rebinding the
 * pager as the whole content view.
 */
package com.milatro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.VehicleDetailsBean;
import com.elvalia.AndroidLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImageGalleryVehicleDetail extends Activity {

	private final String	TAG	= ImageGalleryVehicleDetail.class.getSimpleName();

	private Intent intent;
	private ViewPager mViewPager;
	private ArrayList<String> arrImageUrl;
	private VehicleDetailsBean vehicleDetailBean;
	private ImageLoader loader;
	private ProgressDialog progressDialog;
	private ArrayList<Bitmap> arrImages;
	private TextView txtGalleryBack, txtImageCount;
	private int totalImagesCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_image_gallery_vehicle_detail);
		loader = ImageLoader.getInstance();
		
		// The layout's pager is cast to HackyViewPager, while the field is typed as a plain
		// ViewPager.
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		txtGalleryBack = (TextView) findViewById(R.id.txtGalleryBack);
		txtImageCount = (TextView) findViewById(R.id.txtImageCount);
		
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		arrImageUrl = new ArrayList<String>();

		if (bundle != null) {
			vehicleDetailBean = (VehicleDetailsBean) bundle.getSerializable("VehicleDetailBean");
			// Without an image list no adapter is set, so the pager stays empty and the count
			// label is not set.
			if (vehicleDetailBean.getArImages() != null) {
				for (int i = 0; i < vehicleDetailBean.getArImages().size(); i++) {
					arrImageUrl.add(vehicleDetailBean.getArImages().get(i).getImagePath()
							+ vehicleDetailBean.getArImages().get(i).getFilename());
				}
				mViewPager.setAdapter(new ImagePagerAdapter());
				totalImagesCount = arrImageUrl.size();
				// For five images the label starts at "1 of 5".
				txtImageCount.setText("1 of " + totalImagesCount);
			}
		}

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// arg0 is zero-based, so selecting index 2 of five images shows "3 of 5".
				txtImageCount.setText((arg0+1) + " of " + totalImagesCount);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		txtGalleryBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reads the bean's list directly; it matches arrImageUrl's size, since that list holds
			// one URL per image.
			return vehicleDetailBean.getArImages().size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			
			// Uses the same path-plus-filename URL as arrImageUrl, and ImageLoader loads it with
			// the default placeholders configured in MilaTroApp.
			loader.displayImage(vehicleDetailBean.getArImages().get(position).getImagePath() + vehicleDetailBean.getArImages().get(position).getFilename(),  photoView);
			
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added, so views of off-screen pages do
			// not pile up in the pager.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == ((View) object);
		}

	}

	/**
	 * Blocking download; returns null on any IOException, and BitmapFactory also returns null for
	 * data it cannot decode.
	 */
	public Bitmap getBitmapFromURL(String src) {
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			return myBitmap;
		} catch (IOException e) {
			AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
			return null;
		} finally {
			// Runs on both success and failure, so the stream is closed and the connection dropped
			// either way.
			closeQuietly(input);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
			}
		}
	}
	
	class DownloadImagesTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ImageGalleryVehicleDetail.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("Please wait..");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Images are fetched one after another; the first exception stops the loop,
				// leaving arrImages with only the bitmaps already decoded.
				arrImages = new ArrayList<Bitmap>();
				for (int i = 0; i < arrImageUrl.size(); i++) {
					InputStream in = new URL(vehicleDetailBean.getArImages().get(i).getImagePath() + vehicleDetailBean.getArImages().get(i).getFilename()).openStream();
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						arrImages.add(bitmap);
					} finally {
						closeQuietly(in);
					}
				}
				return null;
			} catch (Exception e) {
				AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			// A view can have only one parent, so the pager is detached from the inflated layout
			// before it becomes the whole content view.
			if (mViewPager.getParent() != null) {
				((ViewGroup) mViewPager.getParent()).removeView(mViewPager);
			}
			setContentView(mViewPager);
			// A fresh adapter makes the pager rebuild its pages after being moved.
			mViewPager.setAdapter(new ImagePagerAdapter());
		}

	}

}
