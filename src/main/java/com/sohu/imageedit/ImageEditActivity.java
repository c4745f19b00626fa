/*
 * An Android activity that loads an image from a file URI given in the launching intent, lets the
 * user rotate, crop and filter it, and on save writes the result as PNG to a new URI returned in
 * the result intent. Two bitmaps are kept: mBitmapIn is the last confirmed image and the filter
 * source, and mBitmapOut is the working image that is shown and saved. Two RenderScript
 * allocations mirror them and are rebuilt whenever either bitmap object is replaced with a new
 * size. Rotation applies at once. Crop and filter run inside a contextual action mode whose OK
 * item commits the result into the source, while closing it without OK drops the crop or restores
 * the source. mEditStatus, set by the toolbar buttons, decides what updateDisplay and the
 * action-mode callbacks do.
 */
package com.sohu.imageedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sohu.imageedit.filter.BWFilter;
import com.sohu.imageedit.filter.BaseFilter;
import com.sohu.imageedit.filter.BlurFilter;
import com.sohu.imageedit.filter.CopyFilter;
import com.sohu.imageedit.filter.InstafixFilter;
import com.sohu.imageedit.filter.SepiaFilter;
import com.sohu.imageedit.rotater.BaseRotater;
import com.sohu.imageedit.rotater.CCWRotater;
import com.sohu.imageedit.rotater.CWRotater;
import com.sohu.imageedit.widget.CropImageView;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.FileUtil;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageEditActivity extends ActionBarActivity {
	
	
	private final String TAG = ImageEditActivity.class.getSimpleName(); 
	
	/**
	 * Key for the input URI, both in the launching intent and in the saved-instance bundle.
	 */
	public static final String BITMAP_INPUT_URI ="bitmap_input_uri";
	/**
	 * Key under which the saved file's URI is returned to the caller.
	 */
	public static final String BITMAP_OUTPUT_URI ="bitmap_output_uri";
	
	private Uri mBitmapInUri;
	private Uri mBitmapOutUri;	
	/**
	 * Source image, which is replaced only by a rotate or a confirmed crop or filter; filters
	 * always start from it, so trying several filters in a row does not stack them.
	 */
	private Bitmap mBitmapIn;
	/**
	 * Working image: the display shows it, crop reads it, and save writes it.
	 */
	private Bitmap mBitmapOut;
	
	private RenderScript mRS;
	/**
	 * Built from mBitmapIn and mBitmapOut and handed to each filter, so they must match those
	 * bitmaps' current size.
	 */
	private Allocation mInPixelsAllocation;
    private Allocation mOutPixelsAllocation;
	
	private ImageView mOriginalDisplayView;
	private CropImageView mCropDisplayView;
	private View mToolbarListView;
	private ImageView mRotateBtn;
	private ImageView mClipBtn;
	private ImageView mFilterBtn;
	private FrameLayout mFilterListView;
	private ImageView mFilterSep;
	private ImageView mFilterIns;
	private ImageView mFilterBlur;
	private ImageView mFilterBW;
	private ImageView mFilterOriginal;
	
	private ActionBar mAactionBar;
	private ImageView mImageEditSave;
	
	/**
	 * Only the latest rotater and filter are kept; the previous one is destroyed before it is
	 * replaced, and onDestroy destroys the last.
	 */
	private BaseRotater mRotater;
	private BaseFilter mFilter;
	private ActionMode mActionMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_edit);
		
		mAactionBar = getSupportActionBar();
		mAactionBar.setDisplayHomeAsUpEnabled(true);
		mAactionBar.setHomeButtonEnabled(true);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		View customNav = getLayoutInflater().inflate(R.layout.actionbar_custom5, null);
        mImageEditSave = (ImageView) customNav.findViewById(R.id.actionbar_imageedit_save);
        mImageEditSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each save gets a fresh URI. PNG is lossless, so the quality value 100 does not
				// affect the output. If opening or writing the file fails, a toast is shown, no
				// result is set, and the activity stays open.
				mBitmapOutUri = FileUtil.generateImageUri();
				try {
					FileOutputStream fos = new FileOutputStream(new File(mBitmapOutUri.getPath()));
					
					mBitmapOut.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					
					Intent resultIntent = new Intent();
					resultIntent.putExtra(BITMAP_OUTPUT_URI, mBitmapOutUri);
					setResult(RESULT_OK, resultIntent);					
					
					finish();
				    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					SuperToastUtils.showToast(ImageEditActivity.this, "图片编辑失败");
				} catch (IOException e) {
					e.printStackTrace();
					SuperToastUtils.showToast(ImageEditActivity.this, "图片编辑失败");
				}
			}
		});
        mAactionBar.setCustomView(customNav, params);
        mAactionBar.setDisplayShowCustomEnabled(true);
		
		// Only the input URI survives recreation, so after a configuration change the image is
		// reloaded from the file and earlier edits are lost.
		if (savedInstanceState == null) {
			mBitmapInUri =(Uri) getIntent().getParcelableExtra(BITMAP_INPUT_URI);
		} else {
			mBitmapInUri = (Uri) savedInstanceState.getParcelable(BITMAP_INPUT_URI);
		}
				
		// The URI must point to a decodable image file; decodeFile returns null otherwise, and the
		// copy below would then fail.
		mBitmapIn = loadBitmap(mBitmapInUri.getPath());
		// A mutable copy, so filters and crops can write into the output without touching the
		// source.
		mBitmapOut = mBitmapIn.copy(mBitmapIn.getConfig(), true);
		
		mRS = RenderScript.create(this);
		mInPixelsAllocation  = Allocation.createFromBitmap(mRS,mBitmapIn);
	    mOutPixelsAllocation = Allocation.createFromBitmap(mRS, mBitmapOut);
		
	    mOriginalDisplayView = (ImageView) findViewById(R.id.original_display);
	    mOriginalDisplayView.setImageBitmap(mBitmapOut);
	    mCropDisplayView = (CropImageView) findViewById(R.id.crop_display);
	    mToolbarListView = findViewById(R.id.toolbar);
	    mRotateBtn = (ImageView) findViewById(R.id.rotate);
	    mClipBtn = (ImageView) findViewById(R.id.clip);
	    mFilterBtn = (ImageView) findViewById(R.id.filter);
	    mRotateBtn.setOnClickListener(mOnClickListener);
	    mClipBtn.setOnClickListener(mOnClickListener);
	    mFilterBtn.setOnClickListener(mOnClickListener);
	    mFilterListView = (FrameLayout) findViewById(R.id.filter_list);
	    mFilterSep = (ImageView) findViewById(R.id.filter_sepia);
	    mFilterIns = (ImageView) findViewById(R.id.filter_instafix);
	    mFilterBlur = (ImageView) findViewById(R.id.filter_blur);
	    mFilterBW = (ImageView) findViewById(R.id.filter_bw);
	    mFilterOriginal = (ImageView) findViewById(R.id.filter_original);
	    mFilterSep.setOnClickListener(mOnClickListener);
	    mFilterIns.setOnClickListener(mOnClickListener);
	    mFilterBlur.setOnClickListener(mOnClickListener);
	    mFilterBW.setOnClickListener(mOnClickListener);
	    mFilterOriginal.setOnClickListener(mOnClickListener);
	}
	
	private Bitmap loadBitmap(String fileName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeFile(fileName, options);
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the savedInstanceState branch in onCreate.
		outState.putParcelable(BITMAP_INPUT_URI, mBitmapInUri);
	}

	@Override
	protected void onDestroy() {
		if (mFilter != null) {
			mFilter.destroy();
		}
		if (mRotater != null) {
			mRotater.destroy();
		}
		// The filter and rotater are destroyed first, then the allocations, and the RenderScript
		// context last, because the allocations were created from it.
		mInPixelsAllocation.destroy();
		mOutPixelsAllocation.destroy();
		mRS.destroy();
		super.onDestroy();
	}
		
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
		    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the same slide animation as the Up button. No result is set on this path,
		// so the caller gets RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private enum RotaterName {
		CW_ROTATER("CW Rotater"),
		CCW_ROTATER("CCW Rotater");
		
		private final String name;
		
		private RotaterName(String s) {
			this.name = s;
		}
		
		public String toString() {
			return this.name;
		}
	};
	
	private enum FilterName {
		SEPIA_FILTER("SEPIA Filter"),
		INSTAFIX_FILTER("INSTAFIX Filter"),
		BLUR_FILTER("BLUR Filter"),
		BW_FILTER("BW Filter"),
		ORIGINAL_FILTER("ORIGINAL Filter");
		
		private final String name;
		
		private FilterName(String s) {
			name = s;
		}
		
		public String toString() {
			return name;
		}
	}
	
	/**
	 * Both bitmaps are rotated so that source and output keep the same dimensions. updateDisplay
	 * rebuilds the allocations only because the click handler sets mEditStatus to ES_Rotate before
	 * calling this.
	 */
	private void executeRotater(final RotaterName rotaterName) {
		if (mRotater != null) {
			mRotater.destroy();
		}
		switch (rotaterName) {
		case CW_ROTATER:
			CWRotater cwRotater = new CWRotater();
			mRotater = cwRotater;
			break;
		case CCW_ROTATER:
			CCWRotater ccwRotater = new CCWRotater();
			mRotater = ccwRotater;
			break;			
		default:
			break;
		}
		
		mBitmapOut = mRotater.rotate(mBitmapOut);
		mBitmapIn = mRotater.rotate(mBitmapIn);
		updateDisplay();
    }
	
	/**
	 * For example, tapping sepia destroys the previous filter, then initialises a SepiaFilter with
	 * the source width and height and both allocations and runs it. Next, updateDisplay (in
	 * ES_Filter) calls mFilter.update on mBitmapOut so the shown image gets the result. Taking the
	 * size from mBitmapIn works only because every edit keeps both bitmaps the same size.
	 */
	private void executeFilter(final FilterName filterName) {
		if ( mFilter != null ) {
			mFilter.destroy();
		}
        switch (filterName) {
		case SEPIA_FILTER:
			SepiaFilter sepiaFilter = new SepiaFilter();
			mFilter = sepiaFilter;
			break;
		case INSTAFIX_FILTER:
			InstafixFilter instafixFilter = new InstafixFilter();
			mFilter = instafixFilter;
			break;
		case BW_FILTER:
			BWFilter bwFilter = new BWFilter();
			mFilter = bwFilter;
			break;
		case BLUR_FILTER:
			BlurFilter blurFilter = new BlurFilter();
			mFilter = blurFilter;
			break;
		case ORIGINAL_FILTER:
			CopyFilter copyFilter = new CopyFilter();
			mFilter = copyFilter;
			break;
		default:
			break;
		}
		mFilter.initBaseFilter(getApplicationContext(), mRS, mBitmapIn.getWidth(), mBitmapIn.getHeight(), mInPixelsAllocation, mOutPixelsAllocation);
		mFilter.runFilter();
		updateDisplay();
    }
	
	/**
	 * Each flag becomes true once a rotate finishes or a crop or filter is confirmed. Any true
	 * flag makes the save button visible, and it is never hidden again.
	 */
	private boolean mRotateOK;
	private boolean mClipOK;
	private boolean mFilterOk;
	
	private enum EditStatus {
		ES_Rotate("ES Rotate"),
		ES_Clip("ES Clip"),
		ES_Filter("ES Filter");
		
		private final String name;
		
		private EditStatus(String s) {
			name = s;
		}
		
		public String toString() {
			return name;
		}
	}
		
		/**
		 * Null until the first toolbar tap. The toolbar click sets it before updateDisplay or any
		 * action-mode callback reads it.
		 */
		private EditStatus mEditStatus;
		
	private void updateDisplay() {
		// Clip needs no work here; its result is applied when OK is pressed.
		switch (mEditStatus) {
		case ES_Rotate:
			mOriginalDisplayView.setImageBitmap(mBitmapOut);
			mOriginalDisplayView.invalidate();
			
			// The rotated bitmaps are new objects, so the allocations are rebuilt
			mInPixelsAllocation.destroy();
			mOutPixelsAllocation.destroy();
			mInPixelsAllocation  = Allocation.createFromBitmap(mRS,mBitmapIn);
			mOutPixelsAllocation = Allocation.createFromBitmap(mRS, mBitmapOut);
			break;
		case ES_Filter:
			// The filter has already run on the allocations; this copies its result into the
			// displayed bitmap.
			mFilter.update(mBitmapOut);
			mOriginalDisplayView.invalidate();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSupportActionModeFinished(ActionMode mode) {
		super.onSupportActionModeFinished(mode);
		// Runs both after OK (which calls finish) and after the user dismisses the mode, so the OK
		// flags tell the two apart.
		switch (mEditStatus) {
		case ES_Clip:
			mCropDisplayView.setVisibility(View.GONE);
			mOriginalDisplayView.setVisibility(View.VISIBLE);
			mToolbarListView.setVisibility(View.VISIBLE);
			break;
			
		case ES_Filter:
			if (!mFilterOk) {
				// Leaving filter mode without confirming runs the copy filter. This puts the
				// source (the last confirmed image) back into the output, which discards the preview.
				executeFilter(FilterName.ORIGINAL_FILTER);
			}
			// Hides the filter strip, brings back the toolbar and clears every filter highlight so
			// the next filter session starts with none selected.
			mFilterListView.setVisibility(View.GONE);
			mToolbarListView.setVisibility(View.VISIBLE);
			mFilterSep.setSelected(false);
			mFilterIns.setSelected(false);
			mFilterBW.setSelected(false);;
			mFilterBlur.setSelected(false);
			mFilterOriginal.setSelected(false);
		default:
			break;
		}
		if (mRotateOK || mClipOK || mFilterOk) {
			mImageEditSave.setVisibility(View.VISIBLE);
		} 
	}
	
	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
		super.onSupportActionModeStarted(mode);
	}
	
	/**
	 * A single listener handles the toolbar and the filter buttons by view id. The rotate button
	 * always turns the image clockwise.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rotate:
				mEditStatus = EditStatus.ES_Rotate;
				mRotateOK = false;
				executeRotater(RotaterName.CW_ROTATER);
				mRotateOK = true;
				mImageEditSave.setVisibility(View.VISIBLE);
				break;
			case R.id.clip:
				mEditStatus = EditStatus.ES_Clip;			
				mClipOK = false;				
				// The crop view starts from the current working image, so a crop includes any
				// rotation or filter already applied.
				mCropDisplayView.setBitmap(mBitmapOut);
				mCropDisplayView.reset();
				mCropDisplayView.setVisibility(View.VISIBLE);
				mOriginalDisplayView.setVisibility(View.GONE);
				mToolbarListView.setVisibility(View.GONE);
				// Starts an action mode only if none is active; onDestroyActionMode clears the
				// field so a later tap can start a new one.
				if (mActionMode == null) {
					mActionMode = startSupportActionMode(mActionModeCallback);
				}
				break;
			case R.id.filter:
				mEditStatus = EditStatus.ES_Filter;
				mFilterOk = false;
				mFilterListView.setVisibility(View.VISIBLE);
				mToolbarListView.setVisibility(View.GONE);
				if (mActionMode == null) {
					mActionMode = startSupportActionMode(mActionModeCallback);
				}
			    break;
			// Each filter button highlights itself and clears the others, then runs its filter on
			// the unchanged source.
			case R.id.filter_sepia:
				mFilterSep.setSelected(true);
				mFilterIns.setSelected(false);
				mFilterBlur.setSelected(false);
				mFilterBW.setSelected(false);
				mFilterOriginal.setSelected(false);
				
				executeFilter(FilterName.SEPIA_FILTER);
				break;
			case R.id.filter_instafix:
				mFilterSep.setSelected(false);
				mFilterIns.setSelected(true);
				mFilterBlur.setSelected(false);
				mFilterBW.setSelected(false);
				mFilterOriginal.setSelected(false);
				
				executeFilter(FilterName.INSTAFIX_FILTER);
				break;
			case R.id.filter_blur:
				mFilterSep.setSelected(false);
				mFilterIns.setSelected(false);
				mFilterBlur.setSelected(true);
				mFilterBW.setSelected(false);
				mFilterOriginal.setSelected(false);
				
				executeFilter(FilterName.BLUR_FILTER);
				break;
			case R.id.filter_bw:
				mFilterSep.setSelected(false);
				mFilterIns.setSelected(false);
				mFilterBlur.setSelected(false);
				mFilterBW.setSelected(true);
				mFilterOriginal.setSelected(false);
				
				executeFilter(FilterName.BW_FILTER);
				break;
			// The copy filter shows the source unfiltered without leaving filter mode.
			case R.id.filter_original:
				mFilterSep.setSelected(false);
				mFilterIns.setSelected(false);
				mFilterBlur.setSelected(false);
				mFilterBW.setSelected(false);
				mFilterOriginal.setSelected(true);
				
				executeFilter(FilterName.ORIGINAL_FILTER);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Supplies the OK menu for both crop and filter modes; the item's effect depends on
	 * mEditStatus.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
		
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.menu_cab, menu);
			return true;
		}
		
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean isClicked = true;
			switch (item.getItemId()) {
			case R.id.action_imageedit_ok:
				switch (mEditStatus) {
				// Example: cropping an 800x600 image to 400x300 replaces the output with the
				// cropped bitmap and makes a mutable copy the new source. The sizes changed, so
				// allocations of the old size no longer fit and are recreated.
				case ES_Clip:
					mClipOK = true;
					mBitmapOut = mCropDisplayView.getCropBitmap();
					mBitmapIn = mBitmapOut.copy(mBitmapOut.getConfig(), true);
					mOriginalDisplayView.setImageBitmap(mBitmapOut);
					mOriginalDisplayView.invalidate();
					
					mInPixelsAllocation.destroy();
					mOutPixelsAllocation.destroy();
					mInPixelsAllocation  = Allocation.createFromBitmap(mRS, mBitmapIn);
					mOutPixelsAllocation = Allocation.createFromBitmap(mRS, mBitmapOut);
					break;
				case ES_Filter:
					mFilterOk = true;
					// As after a crop, the confirmed result becomes the source, so leaving a later
					// filter mode without confirming goes back to it.
					mBitmapIn = mBitmapOut.copy(mBitmapOut.getConfig(), true);
					// The bitmap object changed but its size did not, so the existing input
					// allocation is refilled in place rather than rebuilt.
					mInPixelsAllocation.copyFrom(mBitmapIn);
					break;
				default:
					break;
				}
				// Finishing triggers onSupportActionModeFinished with the OK flag already true, so
				// the confirmed filter is not undone there.
				mActionMode.finish();
				break;

			default:
				// Any other item is reported as unhandled.
				isClicked = false;
				break;
			}
			return isClicked;
		}
		
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Cleared so the next crop or filter tap starts a fresh action mode.
			mActionMode = null;
		}
	}; 
}
