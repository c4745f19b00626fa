/*
 * Creates a new good, or edits the one passed in under GOOD_INFO, by collecting a name, category,
 * price, inventory, summary and up to eleven images, then uploading local images and sending the
 * good to the server. mImagePathList is the shared state behind the image UI: index 0 is the cover
 * shown in mGoodLogo, and every later entry is an extra image whose GoodImageView sits in
 * mGoodLogoLayout just before the add button, which stays the layout's last child. Picking a photo
 * runs through showFloatMenu, the camera or gallery result in onActivityResult, then CompressTask,
 * whose onPostExecute replaces the cover or appends an extra image depending on mAddFlag. The OK
 * button validates the fields and starts UploadTask, which swaps each local path for a server URL
 * before calling createGood or modifyGood and returning the good with RESULT_OK.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.ZhanBitmapDisplay;
import com.sohu.imageedit.ImageEditActivity;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.model.GoodBean;
import com.sohu.zhan.zhanmanager.model.GoodCategoryBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.network.GoodNetworkUtils;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.sohu.zhan.zhanmanager.utils.FileUtil;
import com.sohu.zhan.zhanmanager.utils.FileUtils;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;
import com.sohu.zhan.zhanmanager.widget.GoodImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import se.fnord.android.layout.PredicateLayout;

public class GoodEditActivity extends ActionBarActivity
{
	/**
	 * Request codes passed to startActivityForResult; onActivityResult branches on them.
	 */
	private static final int FLAG_IMAGE_CAPTURE = 101;
	private static final int FLAG_IMAGE_EDIT = 100;
	private static final int FLAG_IMAGE_LOCAL = 102;
	private static final int FLAG_IMAGE_SHOW = 103;
	/**
	 * Upper bound on mImagePathList with the cover included, so at most ten extra images; the add
	 * button is hidden whenever the list size equals this value.
	 */
	private static final int IMAGE_MAX = 11;
	/**
	 * Keys shared by the launching intent and the saved Bundle; onCreate reads them from whichever
	 * is present and onSaveInstanceState writes them back.
	 */
	public static final String SITE_INFO = "site_info";
	public static final String GOODCATEGORY_LIST = "goodcategory_list";
	public static final String GOODCATEGORY_INDEX = "goodcategory_index";
	public static final String GOOD_INFO = "good_info";
	private static final String PATTERN1 = "^[a-zA-Z0-9\\u4e00-\\u9fa5]{1,50}$";
	/**
	 * Price rule: digits, then optionally a dot followed by up to two digits, so "12" and
	 * "12.50" pass; the numeric range is checked separately after parsing.
	 */
	private static final String PATTERN2 = "^[0-9]+(\\.[0-9]{0,2})?$";
	/**
	 * Inventory rule: one or more decimal digits only, so signs and decimal points are rejected
	 * before Integer.valueOf runs.
	 */
	private static final String PATTERN3= "^\\d+$";
	/**
	 * True when the picked image should be appended as an extra image, false when it replaces the
	 * cover; set by the two image buttons before showFloatMenu and read in showFloatMenu and
	 * CompressTask.onPostExecute.
	 */
	private boolean mAddFlag;
	private Spinner mCategory;
	private ImageButton mGoodAddLogoButton;
	private EditText mGoodInventory;
	private ImageView mGoodLogo;
	private ImageButton mGoodLogoButton;
	private PredicateLayout mGoodLogoLayout;
	private EditText mGoodName;
	private EditText mGoodPrice;
	private EditText mGoodSummary;
	private TextView mGoodSummaryCount;
	private Button mGoodOk;
	private ProgressDialog mUploadWaitDialog;
	private ArrayAdapter mSpinnerAdapter;
	/**
	 * Category names shown in the spinner, in the same order as mGoodCategoryList, so a spinner
	 * position indexes straight into that list.
	 */
	private ArrayList<String> mSpinnerValues;
	private ArrayList<GoodCategoryBean> mGoodCategoryList;
	/**
	 * Category to preselect when creating a good; in edit mode findSelection ignores it and
	 * matches the good's own category id.
	 */
	private int mGoodCategoryListIndex;
	private SiteBean mSite;
	private GoodBean mGood;
	/**
	 * Ordered image paths: element 0 is the cover, the rest are extra images. Entries are local
	 * file paths or http URLs, and UploadTask overwrites each local path with the URL the server
	 * returns.
	 */
	private ArrayList<String> mImagePathList;
	/**
	 * Source file for the next CompressTask, set just before it starts from either the camera
	 * output or the resolved gallery path.
	 */
	private String mImagePath;
	/**
	 * Camera output location, created when the camera is launched; the capture branch of
	 * onActivityResult reads the path from this field, not from the returned intent.
	 */
	private Uri mTakenImageUri;
	/**
	 * Written by CompressTask.doInBackground and read by its onPostExecute, which puts the new
	 * path into mImagePathList.
	 */
	private String mCompressPath;
	private ProgressDialog mCompressWaitDialog;
	/**
	 * Display options for the cover: the placeholder drawable shows while loading, for an empty
	 * URI and on failure, with memory and disk caching and EXIF orientation applied.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable
			.image_holder)
			.showImageForEmptyUri(R.drawable.image_holder)
			.showImageOnFail(R.drawable.image_holder)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new ZhanBitmapDisplay()).build();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView mText1;
	private TextView mText2;
	private TextView mText3;
	private TextView mText4;
	private TextView mText5;
	private TextView mText6;
	private TextView mText7;
	private TextView mText8;
	private TextView mText9;
	private TextView mText10;
	private PredicateLayout.LayoutParams mParams = new PredicateLayout.LayoutParams(4, 4);
	/**
	 * One click handler for the cover button, the add-image button and the OK button, told apart
	 * by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.good_logo_button:
				{
					mAddFlag = false;
					showFloatMenu();
					break;
				}

				case R.id.good_add_logo_button:
				{
					// An extra image cannot be added before a cover exists, which keeps index 0
					// reserved for the cover.
					if ((mImagePathList == null) || mImagePathList.isEmpty())
					{
						SuperToastUtils.showToast(GoodEditActivity.this, "请添加商品首图");
						return;
					}
					mAddFlag = true;
					showFloatMenu();
					break;
				}

				// Checks run in the order name, cover, price, inventory, summary; the first
				// failure shows a toast and returns without uploading.
				case R.id.good_ok:
				{
					String name = mGoodName.getText().toString();
					if (TextUtils.isEmpty(name))
					{
						SuperToastUtils.showToast(GoodEditActivity.this, "请输入商品名称");
						return;
					}
					Pattern pattern = Pattern.compile(PATTERN1, Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(name);
					if (!matcher.matches())
					{
						SuperToastUtils.showToast(GoodEditActivity.this, "商品名称输入有误");
						return;
					}
					if ((mImagePathList == null) || mImagePathList.isEmpty())
					{
						SuperToastUtils.showToast(GoodEditActivity.this, "请添加商品首图");
						return;
					}
					String price = mGoodPrice.getText().toString();
					if (TextUtils.isEmpty(price))
					{
						SuperToastUtils.showToast(GoodEditActivity.this, "请输入商品价格");
						return;
					}
					pattern = Pattern.compile(PATTERN2, Pattern.CASE_INSENSITIVE);
					matcher = pattern.matcher(price);
					if (!matcher.matches())
					{
						SuperToastUtils.showToast(GoodEditActivity.this, "商品价格输入有误");
						return;
					}
					// The pattern has already passed; the parsed value must also lie in 0 to
					// 1000000 inclusive, e.g. "1000000.01" parses but is rejected here.
					Float i = Float.valueOf(price);
					if ((i.compareTo(0F) < 0) || (i.compareTo(1000000F) > 0))
					{
						SuperToastUtils.showToast(GoodEditActivity.this, "商品价格输入有误");
						return;
					}
					String inventory = mGoodInventory.getText().toString();
					if (TextUtils.isEmpty(inventory))
					{
						SuperToastUtils.showToast(GoodEditActivity.this, "请输入商品库存");
						return;
					}
					pattern = Pattern.compile(PATTERN3, Pattern.CASE_INSENSITIVE);
					matcher = pattern.matcher(inventory);
					if (!matcher.matches())
					{
						SuperToastUtils.showToast(GoodEditActivity.this, "商品库存输入有误");
						return;
					}
					// Only 0 through 999 are accepted, e.g. "1000" matches the digit pattern but
					// fails this range check.
					Integer j;
					try
					{
						j = Integer.valueOf(inventory);
					} catch (NumberFormatException e)
					{
						j = -1;
					}
					if ((j.compareTo(0) < 0) || (j.compareTo(999) > 0))
					{
						SuperToastUtils.showToast(GoodEditActivity.this, "商品库存输入有误");
						return;
					}
					String summary = mGoodSummary.getText().toString();
					// Same 500-character limit the live counter shows; a longer summary makes the
					// counter negative and red and is refused here.
					if (summary.length() > 500)
					{
						SuperToastUtils.showToast(GoodEditActivity.this, "商品描述输入有误");
						return;
					}
					new UploadTask().execute();
					break;
				}

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_edit);
		// A fresh launch reads the inputs from the intent; after recreation the same keys come
		// from the Bundle written by onSaveInstanceState.
		if (savedInstanceState == null)
		{
			mGood = getIntent().getParcelableExtra(GoodEditActivity.GOOD_INFO);
			mGoodCategoryList = getIntent().getParcelableArrayListExtra(GoodEditActivity.GOODCATEGORY_LIST);
			mGoodCategoryListIndex = getIntent().getIntExtra(GoodEditActivity.GOODCATEGORY_INDEX, 0);
			mSite = getIntent().getParcelableExtra(GoodEditActivity.SITE_INFO);
		} else
		{
			mGood = savedInstanceState.getParcelable(GoodEditActivity.GOOD_INFO);
			mGoodCategoryList = savedInstanceState.getParcelableArrayList(GoodEditActivity
					.GOODCATEGORY_LIST);
			mGoodCategoryListIndex = savedInstanceState.getInt(GoodEditActivity.GOODCATEGORY_INDEX, 0);
			mSite = savedInstanceState.getParcelable(GoodEditActivity.SITE_INFO);
			mTakenImageUri = savedInstanceState.getParcelable("taken_image_uri");
		}
		// The image list is not part of the saved state; it is rebuilt here from mGood, so in edit
		// mode it starts with the good's stored cover.
		mImagePathList = new ArrayList<String>();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		if (mGood == null)
			actionBar.setTitle("新建商品");
		else
		{
			actionBar.setTitle("编辑商品");
			mImagePathList.add(mGood.getmIndexImg());
		}
		// The add button comes from its own layout and is inserted at index 0; every image view is
		// later inserted at getChildCount() - 1, so the add button always stays the last child.
		View addView = LayoutInflater.from(this).inflate(R.layout.good_image_add, null);
		assert addView != null;
		mGoodAddLogoButton = (ImageButton) addView.findViewById(R.id.good_add_logo_button);
		mGoodAddLogoButton.setOnClickListener(mOnClickListener);
		mText1 = (TextView) findViewById(R.id.text1);
		mText2 = (TextView) findViewById(R.id.text2);
		mText3 = (TextView) findViewById(R.id.text3);
		mText4 = (TextView) findViewById(R.id.text4);
		mText5 = (TextView) findViewById(R.id.text5);
		mText6 = (TextView) findViewById(R.id.text6);
		mText7 = (TextView) findViewById(R.id.text7);
		mText8 = (TextView) findViewById(R.id.text8);
		mText9 = (TextView) findViewById(R.id.text9);
		mText10 = (TextView) findViewById(R.id.text10);
		mText1.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mText2.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mText3.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mText4.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mText5.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mText6.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mText7.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mText8.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mText9.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mText10.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mGoodName = (EditText) findViewById(R.id.good_name);
		mGoodPrice = (EditText) findViewById(R.id.good_price);
		mGoodInventory = (EditText) findViewById(R.id.good_inventory);
		mGoodSummary = (EditText) findViewById(R.id.good_summary);
		mGoodSummaryCount = (TextView) findViewById(R.id.good_summary_count);
		mGoodName.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mGoodPrice.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mGoodInventory.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mGoodSummary.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mGoodSummaryCount.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mGoodLogo = (ImageView) findViewById(R.id.good_logo);
		mGoodLogoButton = (ImageButton) findViewById(R.id.good_logo_button);
		mCategory = (Spinner) findViewById(R.id.category);
		mGoodLogoLayout = (PredicateLayout) findViewById(R.id.linear3);
		mGoodOk = (Button) findViewById(R.id.good_ok);
		mGoodLogoButton.setOnClickListener(mOnClickListener);
		mGoodLogoLayout.addView(addView, 0, mParams);
		mGoodOk.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
		mGoodOk.setOnClickListener(mOnClickListener);
		mCategory = (Spinner) findViewById(R.id.category);
		// Spinner entries are built from mGoodCategoryList, which must be non-null at this point.
		mSpinnerValues = getCategorys();
		mSpinnerAdapter = new ArrayAdapter<String>(actionBar.getThemedContext(), R.layout
				.spinner_checked_text2, mSpinnerValues)
		{
			// Dropdown rows reuse a ViewHolder kept in the row's tag, and the divider is hidden
			// only on the last row.
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent)
			{
				ViewHolder viewHolder;
				if (convertView == null)
				{
					viewHolder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.listview_item_spinner, null);
					assert convertView != null;
					viewHolder.title = (TextView) convertView.findViewById
							(R.id.spinner_title);
					viewHolder.divider = (ImageView)convertView.findViewById
							(R.id.spinner_divider);
					convertView.setTag(viewHolder);
				} else
				{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.title.setTypeface(TypefaceSpan.getTypeface(GoodEditActivity.this,
						"FZZhongDengXian.ttf"));
				viewHolder.title.setText(mSpinnerValues.get(position));
				if (position == (mSpinnerValues.size() - 1))
					viewHolder.divider.setVisibility(View.GONE);
				else
					viewHolder.divider.setVisibility(View.VISIBLE);

				return convertView;
			}

			private final class ViewHolder
			{
				public TextView title;
				public ImageView divider;
			}
		};
		mSpinnerAdapter.setDropDownViewResource(R.layout.listview_item_spinner);
		mCategory.setAdapter(mSpinnerAdapter);
		// The good's own category in edit mode, or the intent's index when creating, as chosen by
		// findSelection.
		mCategory.setSelection(findSelection());
		if (mGood != null)
		{
			mGoodName.setText(mGood.getmName());
			mGoodPrice.setText(String.valueOf(mGood.getmPrice()));
			mGoodInventory.setText(String.valueOf(mGood.getmInventory()));
			mGoodSummary.setText(mGood.getmSummary());
			// The counter shows characters remaining out of 500, e.g. a 520-character summary
			// shows -20 in red.
			mGoodSummaryCount.setText(String.valueOf((500 - mGoodSummary.getText().length())));
			if (mGoodSummary.getText().length() > 500)
				mGoodSummaryCount.setTextColor(getResources().getColor(R.color.red));
			else
				mGoodSummaryCount.setTextColor(getResources().getColor(R.color.gray));
			mGoodLogo.setVisibility(View.VISIBLE);
			// In edit mode the cover is the good's stored index image, loaded from its URL with
			// the shared options.
			imageLoader.displayImage(mGood.getmIndexImg(), mGoodLogo, options);
			mGoodLogoButton.setBackgroundResource(R.drawable.good_img);
			if (mGood.getmImgList() != null)
			{
				// Builds one GoodImageView per stored extra image and appends its URL right after
				// the cover, keeping the views and mImagePathList in the same order.
				for (Iterator<GoodBean.GoodImg> iterator = mGood.getmImgList().iterator();
					 iterator.hasNext(); )
				{
					GoodBean.GoodImg item = iterator.next();
					final GoodImageView imageView = new GoodImageView(this);
					imageView.setTag(item.getImg_url());
					// The second tag is the view's position among the extra images:
					// getChildCount() - 1 leaves out the add button, e.g. with two images already
					// present the layout has three children and the new view gets position 2.
					imageView.setTag(R.id.tag_component_imageview_second, mGoodLogoLayout.getChildCount
							() - 1);
					imageView.init(item.getImg_url()
					, new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// Delete handler: removes the view and then its path, found by the
							// path kept in the plain tag, and shows the add button again once the
							// list drops below IMAGE_MAX.
							mGoodLogoLayout.removeView(imageView);
							mImagePathList.remove(imageView.getTag());
							if (mImagePathList.size() == IMAGE_MAX)
								mGoodAddLogoButton.setVisibility(View.GONE);
							else
								mGoodAddLogoButton.setVisibility(View.VISIBLE);
						}
					},new View.OnClickListener(){
						@Override
						public void onClick(View view)
						{
							// Preview handler: passes only the extra images (the list without the
							// cover) and this view's position to GoodImageShowActivity; the list
							// it returns is applied in the FLAG_IMAGE_SHOW branch of
							// onActivityResult.
							Intent intent = new Intent();
							intent.setClass(GoodEditActivity.this, GoodImageShowActivity.class);
							ArrayList<String> sublist = new ArrayList<String>(mImagePathList.subList(1,mImagePathList.size()));
							intent.putStringArrayListExtra("good_image_list",sublist);
							intent.putExtra("good_image_position",mGoodLogoLayout.indexOfChild(imageView));
							startActivityForResult(intent, FLAG_IMAGE_SHOW);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					});
					mGoodLogoLayout.addView(imageView, mGoodLogoLayout.getChildCount() - 1, mParams);
					mImagePathList.add(item.getImg_url());
				}
				// Hides the add button once the cover plus extras reach IMAGE_MAX.
				if (mImagePathList.size() == IMAGE_MAX)
					mGoodAddLogoButton.setVisibility(View.GONE);
				else
					mGoodAddLogoButton.setVisibility(View.VISIBLE);
			}
		}else
		{
			// New good: there is no cover yet, so the cover button shows a plus icon instead of an
			// image.
			mGoodLogo.setVisibility(View.GONE);
			mGoodLogoButton.setBackgroundResource(R.drawable.edit_text);
			mGoodLogoButton.setImageResource(R.drawable.ic_add);
		}
		mGoodSummary.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
			{

			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				// Recomputes the remaining characters on every edit and turns the counter red once
				// the summary passes 500.
				mGoodSummaryCount.setText(String.valueOf((500 - editable.length())));
				if(editable.length() > 500)
					mGoodSummaryCount.setTextColor(getResources().getColor(R.color.red));
				else
					mGoodSummaryCount.setTextColor(getResources().getColor(R.color.gray));
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	{
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Editor result: the edited file replaces the cover at index 0, which already exists
		// because the editor is offered only when a cover is present.
		if ((resultCode == RESULT_OK) && (requestCode == FLAG_IMAGE_EDIT))
		{
			Uri uri = imageReturnedIntent.getParcelableExtra("bitmap_output_uri");
			String path = uri.getPath();
			DebugLog.i(path);
			imageLoader.displayImage("file://" + path, mGoodLogo, options);
			mImagePathList.set(0, path);
		} else if ((resultCode == RESULT_OK) && (requestCode == FLAG_IMAGE_CAPTURE))
		{
			// Asks the media scanner to index the new photo, then compresses it in the background.
			sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", mTakenImageUri));
			mImagePath = mTakenImageUri.getPath();
			new CompressTask().execute(FLAG_IMAGE_CAPTURE);
		} else if ((resultCode == RESULT_OK) && (requestCode == FLAG_IMAGE_LOCAL))
		{
			// Document-provider URIs carry a document id rather than a directly queryable row, so
			// they go through the id lookup in getRealPathFromURI4_4; other content URIs are
			// queried directly.
			if(TextUtils.indexOf(imageReturnedIntent.getData().toString(),
					"com.android.providers.media.documents")!=-1)
			{
				mImagePath = getRealPathFromURI4_4(this,imageReturnedIntent.getData());
			}else
				mImagePath = getRealPathFromURI(this, imageReturnedIntent.getData());
			if (mImagePath == null)
			{
				SuperToastUtils.showToast(GoodEditActivity.this, "图片读取失败");
				return;
			}
			new CompressTask().execute(FLAG_IMAGE_CAPTURE);
		} else if((resultCode == RESULT_OK) && (requestCode == FLAG_IMAGE_SHOW))
		{
			// Preview result: the list of extra images that remain after the preview screen, in
			// its order.
			ArrayList<String> newImages = imageReturnedIntent.getStringArrayListExtra("good_image_list_ret");
			DebugLog.i(newImages.toString());
			// Removes every extra-image view from the start of the layout (count is the list size
			// minus the cover), leaving only the add button, and resets the list to just the cover
			// before rebuilding.
			int count = mImagePathList.size()-1;
			mGoodLogoLayout.removeViews(0, count);
			String first = mImagePathList.get(0);
			mImagePathList.clear();
			mImagePathList.add(first);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(0, 0, DisplayUtil.dip2px(this, 4.0F), 0);
			// Rebuilds the views and the list in the returned order; positions come from the child
			// count again, so they run 0, 1, 2 and so on after the rebuild.
			for(int i=0;i<newImages.size();i++)
			{
				String imagePath = newImages.get(i);
				final GoodImageView imageView = new GoodImageView(this);
				imageView.setTag(imagePath);
				imageView.setTag(R.id.tag_component_imageview_second, mGoodLogoLayout.getChildCount
						() - 1);
				imageView.init(imagePath
						, new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						mImagePathList.remove(mGoodLogoLayout.indexOfChild(imageView) + 1);
						mGoodLogoLayout.removeView(imageView);
						if (mImagePathList.size() == IMAGE_MAX)
							mGoodAddLogoButton.setVisibility(View.GONE);
						else
							mGoodAddLogoButton.setVisibility(View.VISIBLE);
					}
				},new View.OnClickListener(){
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent();
						intent.setClass(GoodEditActivity.this, GoodImageShowActivity.class);
						ArrayList<String> sublist = new ArrayList<String>(mImagePathList.subList(1,mImagePathList
								.size()));
						intent.putStringArrayListExtra("good_image_list",sublist);
						intent.putExtra("good_image_position",mGoodLogoLayout.indexOfChild(imageView));
						startActivityForResult(intent, FLAG_IMAGE_SHOW);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
				mGoodLogoLayout.addView(imageView, mGoodLogoLayout.getChildCount() - 1, mParams);
				mImagePathList.add(imagePath);
				if (mImagePathList.size() == IMAGE_MAX)
					mGoodAddLogoButton.setVisibility(View.GONE);
				else
					mGoodAddLogoButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The inputs from the launching intent and the camera output location are saved;
		// mImagePathList is not, so images picked but not yet uploaded are not restored by onCreate.
		outState.putParcelable(GoodEditActivity.GOOD_INFO, mGood);
		outState.putParcelableArrayList(GoodEditActivity.GOODCATEGORY_LIST, mGoodCategoryList);
		outState.putInt(GoodEditActivity.GOODCATEGORY_INDEX, mGoodCategoryListIndex);
		outState.putParcelable(GoodEditActivity.SITE_INFO, mSite);
		outState.putParcelable("taken_image_uri", mTakenImageUri);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Up navigation asks for confirmation before leaving an unpublished good; only the
			// positive button finishes, the negative one just closes the dialog.
			case android.R.id.home:
				final SpannableString msg = new SpannableString("商品尚未发布，是否继续？");
				msg.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableString ok = new SpannableString("确认");
				ok.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, ok.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableString cancel = new SpannableString("取消");
				cancel.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, cancel
								.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage(msg);
				dialog.setPositiveButton(ok, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						finish();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
				dialog.setNegativeButton(cancel,new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
					}
				});
				dialog.create().show();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private ArrayList<String> getCategorys()
	{
		// Maps each category to its name in list order, so spinner positions match
		// mGoodCategoryList indices.
		ArrayList<String> categorys = new ArrayList<String>();
		for (Iterator<GoodCategoryBean> iterator = mGoodCategoryList.iterator(); iterator.hasNext(); )
		{
			GoodCategoryBean item = iterator.next();
			categorys.add(item.getmCategoryName());
		}
		return categorys;
	}

	private int findSelection()
	{
		// Edit mode returns the index whose category id equals the good's, or 0 when none match;
		// create mode returns the index from the intent.
		if (mGood != null)
		{
			for (int i = 0; i < mGoodCategoryList.size(); i++)
			{
				if (TextUtils.equals(mGood.getmCategoryId(), mGoodCategoryList.get(i).getmCategoryId()))
					return i;
			}
			return 0;
		} else
		{
			return mGoodCategoryListIndex;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key shows the same leave confirmation as Up navigation and consumes the event,
		// so the activity finishes only from the dialog's positive button.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			final SpannableString msg = new SpannableString("商品尚未发布，是否继续？");
			msg.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableString ok = new SpannableString("确认");
			ok.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, ok.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableString cancel = new SpannableString("取消");
			cancel.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, cancel
					.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(msg);
			dialog.setPositiveButton(ok, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			});
			dialog.setNegativeButton(cancel,new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
				}
			});
			dialog.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showFloatMenu()
	{
		SpannableString choice1 = new SpannableString("拍照上传");
		choice1.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, choice1.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString choice2 = new SpannableString("本地上传");
		choice2.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, choice2.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString choice3 = null;
		// Editing is offered only when replacing the cover and a cover exists; adding an extra
		// image shows just the camera and gallery choices. Positions 0, 1 and 2 in choices match
		// the switch cases below.
		if(mAddFlag || (mImagePathList == null) || mImagePathList.isEmpty())
		{}else
		{
			choice3 = new SpannableString("编辑图片");
			choice3.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, choice3.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		SpannableString[] choices;
		if(choice3 == null) {
			choices = new SpannableString[2];
		    choices[0] = choice1;
			choices[1] = choice2;
		}else{
			choices = new SpannableString[3];
			choices[0] = choice1;
			choices[1] = choice2;
			choices[2] = choice3;
		}
		AlertDialog dialog = new AlertDialog.Builder(GoodEditActivity.this)
				.setItems(choices, new DialogInterface
						.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						switch (which)
						{
							case 0:
								// The camera writes to a file URI generated up front and
								// remembered in mTakenImageUri.
								Intent takenIntent = new Intent("android.media.action.IMAGE_CAPTURE");
								mTakenImageUri = FileUtil.generateImageUri();
								takenIntent.putExtra (MediaStore.EXTRA_OUTPUT, mTakenImageUri);
								startActivityForResult(takenIntent, FLAG_IMAGE_CAPTURE);
								break;

							case 1:
								// Gallery pick limited to openable JPEG content; the chosen URI is
								// resolved to a file path in onActivityResult.
								Intent localIntent = new Intent("android.intent.action.GET_CONTENT");
								localIntent.addCategory(Intent.CATEGORY_OPENABLE);
								localIntent.setType("image/jpeg");
								startActivityForResult(localIntent, FLAG_IMAGE_LOCAL);
								overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
								break;

							case 2:
								final String url = mImagePathList.get(0);
								DebugLog.i(url);
								// A local cover file goes straight to the editor; a cover that is
								// still a remote URL is downloaded first and edited from a cache
								// file.
								if (!url.startsWith("http://") && !url.startsWith("HTTP://")) {
									Uri uri1 = Uri.fromFile(new File(url));
									Intent intent1 = new Intent();
									intent1.setClass(GoodEditActivity.this, ImageEditActivity
											.class);
									intent1.putExtra("bitmap_input_uri", uri1);
									startActivityForResult(intent1, FLAG_IMAGE_EDIT);
									overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
								} else
								{
									final ProgressDialog progressDialog = new ProgressDialog
											(GoodEditActivity.this);
									progressDialog.setCancelable(false);
									SpannableString msg = new SpannableString("加载中...");
									msg.setSpan(new TypefaceSpan
											(GoodEditActivity.this, "FZZhongDengXian.ttf"), 0, msg
											.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									progressDialog.setMessage(msg);
									progressDialog.show();

									AsyncHttpClient client = new AsyncHttpClient();
									// Accepts any content type, so the download is not rejected
									// because of its Content-Type header.
									String[] allowedContentTypes = new String[]{".*"};
									client.get(url, new BinaryHttpResponseHandler
											(allowedContentTypes) {
										@Override
										public void onSuccess(int statusCode, Header[] headers
												, byte[] binaryData)
										{
											super.onSuccess(statusCode, headers, binaryData);
											progressDialog.dismiss();
											String filePath = null;
											try
											{
												// Cached under the MD5 of the URL, so the same cover
												// always maps to the same cache file; a write
												// failure shows a toast and skips the editor.
												filePath = FileUtil.writeCacheImage(FileUtil
														.md5(url)
														, binaryData);
											} catch (IOException e)
											{
												e.printStackTrace();
												SuperToastUtils.showToast(GoodEditActivity.this
														, "展示图加载失败，请稍后重试");
												return;
											}
											Uri uri = Uri.fromFile(new File(filePath));
											Intent intent = new Intent();
											intent.setClass(GoodEditActivity.this, ImageEditActivity
													.class);
											intent.putExtra("bitmap_input_uri", uri);
											startActivityForResult(intent, FLAG_IMAGE_EDIT);
											overridePendingTransition(R.anim.in_from_right, R
													.anim.out_to_left);
										}

										@Override
										public void onFailure(int statusCode, Header[]
												headers, byte[] binaryData, Throwable error)
										{
											super.onFailure(statusCode, headers, binaryData,
													error);
											progressDialog.dismiss();
											SuperToastUtils.showToast(GoodEditActivity
													.this, getString(R.string.network_error_msg));
										}
									});
								}
								break;

							default:
								break;
						}
					}
				})
				.create();
		dialog.show();
	}

	/**
	 * Resolves a document-provider URI: the document id is split on ':' and its second part is
	 * used as the MediaStore _ID, e.g. an id "image:42" queries row 42 of external images for its
	 * DATA column.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public String getRealPathFromURI4_4(Context context, Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		String wholeID = DocumentsContract.getDocumentId(contentUri);
		String id = wholeID.split(":")[1];// 通过':'分割id
		String sel = MediaStore.Images.Media._ID + "=?";
		Cursor cursor = context.getContentResolver().
				query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, sel, new String[]{id}, null);
		if (cursor == null)
			return null;
		try {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Reads the first row's DATA column; the cursor is closed in finally even when the
			// lookup throws.
			return cursor.moveToFirst() ? cursor.getString(column_index) : null;
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Queries the content URI for its DATA column and returns the first row's value as a file
	 * path, closing the cursor in finally.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri)
	{
		Cursor cursor = null;
		String[] proj = {MediaStore.Images.Media.DATA};
		try
		{
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			if (cursor == null)
				return null;
			// A provider other than the media store may have no file path column.
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			return column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Compresses mImagePath into a new cache file off the UI thread, then places the result in the
	 * image list on the UI thread, with a non-cancelable spinner shown in between.
	 */
	private class CompressTask extends AsyncTask<Integer, Void, Integer>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is built once and reused on later runs.
			if (mCompressWaitDialog == null)
			{
				mCompressWaitDialog = new ProgressDialog(GoodEditActivity.this);
				mCompressWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mCompressWaitDialog.setCancelable(false);
				SpannableString msg = new SpannableString("载入中...");
				msg.setSpan(new TypefaceSpan(GoodEditActivity.this, "FZZhongDengXian.ttf"), 0, msg.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mCompressWaitDialog.setMessage(msg);
			}
			mCompressWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(Integer... integers)
		{
			// Output goes into the SD card cache directory under a hidden, time-stamped name; the
			// value passed to execute is handed back unchanged.
			mCompressPath = FileUtil.getSdcardCacheDir() + File.separator + ".good_"
					+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
			FileUtils.compressFile(mImagePath, mCompressPath);
			return integers[0];
		}

		@Override
		protected void onPostExecute(Integer integer)
		{
			super.onPostExecute(integer);
			if ((mCompressWaitDialog != null) && mCompressWaitDialog.isShowing())
			{
				mCompressWaitDialog.dismiss();
			}
			// Append case: the compressed file becomes a new extra image inserted just before the
			// add button.
			if (mAddFlag)
			{
				final GoodImageView imageView = new GoodImageView(GoodEditActivity.this);
				imageView.setTag(mCompressPath);
				imageView.setTag(R.id.tag_component_imageview_second, mGoodLogoLayout.getChildCount
						() - 1);
				imageView.init(mCompressPath
				, new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						mImagePathList.remove(mGoodLogoLayout.indexOfChild(imageView) + 1);
						mGoodLogoLayout.removeView(imageView);
						if (mImagePathList.size() == IMAGE_MAX)
							mGoodAddLogoButton.setVisibility(View.GONE);
						else
							mGoodAddLogoButton.setVisibility(View.VISIBLE);
					}
				},new View.OnClickListener(){
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent();
						intent.setClass(GoodEditActivity.this, GoodImageShowActivity.class);
						ArrayList<String> sublist = new ArrayList<String>(mImagePathList.subList(1,mImagePathList.size()));
						intent.putStringArrayListExtra("good_image_list",sublist);
						intent.putExtra("good_image_position",mGoodLogoLayout.indexOfChild(imageView));
						startActivityForResult(intent, FLAG_IMAGE_SHOW);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
				mGoodLogoLayout.addView(imageView, mGoodLogoLayout.getChildCount() - 1, mParams);
				mImagePathList.add(mCompressPath);
				if(mImagePathList.size() == IMAGE_MAX)
					mGoodAddLogoButton.setVisibility(View.GONE);
				else
					mGoodAddLogoButton.setVisibility(View.VISIBLE);
			} else
			{
				// Replace case: the compressed file becomes the cover; when no cover exists yet it
				// is inserted at index 0 and the cover button switches from the plus icon to the
				// image frame.
				imageLoader.displayImage("file://" + mCompressPath, mGoodLogo, options);
				if (mImagePathList.isEmpty())
				{
					mImagePathList.add(0, mCompressPath);
					mGoodLogo.setVisibility(View.VISIBLE);
					mGoodLogoButton.setBackgroundResource(R.drawable.good_img);
					mGoodLogoButton.setImageBitmap(null);
				} else
				{
					mImagePathList.set(0, mCompressPath);
				}
			}
		}
	}

	/**
	 * Uploads every local image, then on success sends the good to the server; progress is counted
	 * in images.
	 */
	private class UploadTask extends AsyncTask<Void, Integer, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The horizontal dialog is built once and reused; it is shown by the first
			// onProgressUpdate call, not here.
			if (mUploadWaitDialog == null)
			{
				mUploadWaitDialog = new ProgressDialog(GoodEditActivity.this);
				mUploadWaitDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mUploadWaitDialog.setCancelable(false);
			}
		}

		@Override
		protected void onPostExecute(Boolean aBoolean)
		{
			super.onPostExecute(aBoolean);
			if (!aBoolean)
			{
				if ((mUploadWaitDialog != null) && mUploadWaitDialog.isShowing())
					mUploadWaitDialog.dismiss();
				AlertDialog.Builder alert = new AlertDialog.Builder(GoodEditActivity.this);
				SpannableString msg = new SpannableString("当前网络不给力，商品发布失败");
				msg.setSpan(new TypefaceSpan(GoodEditActivity.this,"FZZhongDengXian.ttf"),0,msg
						.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				alert.setMessage(msg);
				SpannableString msg1 = new SpannableString("重新发布");
				msg1.setSpan(new TypefaceSpan(GoodEditActivity.this,"FZZhongDengXian.ttf"),0,msg1
						.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				alert.setPositiveButton(msg1, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						new UploadTask().execute();
					}
				});
				SpannableString msg2 = new SpannableString("知道了");
				msg2.setSpan(new TypefaceSpan(GoodEditActivity.this,"FZZhongDengXian.ttf"),0,msg2
						.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				alert.setNegativeButton(msg2,new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
					}
				});
				alert.create().show();
			}else{
				// Edit mode copies the form into the existing good, with index 0 as the index
				// image and the rest as its image list, and sends it to modifyGood under the
				// good's own store id.
				if(mGood != null)
				{
					mGood.setmCategoryId(mGoodCategoryList.get(mCategory.getSelectedItemPosition
							()).getmCategoryId());
					mGood.setmName(mGoodName.getText().toString());
					mGood.setmPrice(Float.valueOf(mGoodPrice.getText().toString()));
					mGood.setmInventory(Integer.valueOf(mGoodInventory.getText().toString()));
					mGood.setmIndexImg(mImagePathList.get(0));
					ArrayList<GoodBean.GoodImg> imgList = new ArrayList<GoodBean.GoodImg>();
					for(int i=1;i<mImagePathList.size();i++)
					{
						GoodBean.GoodImg item = new GoodBean.GoodImg();
						item.setImg_url(mImagePathList.get(i));
						imgList.add(item);
					}
					mGood.setmImgList(imgList);
					mGood.setmSummary(mGoodSummary.getText().toString());
					GoodNetworkUtils.modifyGood(mGood.getmStoreId(), mGood, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers,
						                      JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							DebugLog.i(response.toString());
							if ((mUploadWaitDialog != null) && mUploadWaitDialog.isShowing())
								mUploadWaitDialog.dismiss();
							try
							{
								// A code of 0 means success: the updated good goes back to the
								// caller with RESULT_OK and the activity closes; any other code
								// shows the server's msg and keeps the form open.
								if(response.getInt("code") == 0)
								{
									SuperToastUtils.showToast(GoodEditActivity.this,"商品发布成功");
									Intent intent = new Intent();
									intent.putExtra(GOOD_INFO,mGood);
									setResult(RESULT_OK, intent);
									GoodEditActivity.this.finish();
									overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
								}else{
									SuperToastUtils.showToast(GoodEditActivity.this,response.getString
											("msg"));
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
								SuperToastUtils.showToast(GoodEditActivity.this,"商品发布失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable
								throwable, JSONObject errorResponse){
							super.onFailure(statusCode, headers, throwable, errorResponse);
							SuperToastUtils.showToast(GoodEditActivity.this,getString(R.string.network_error_msg));
							if ((mUploadWaitDialog != null) && mUploadWaitDialog.isShowing())
								mUploadWaitDialog.dismiss();
						}
					});
				}else{
					// Create mode builds a new good with id "-1" and sends it to createGood under
					// the site's store id; on success the id is overwritten with data.goods_id
					// from the response before the good is returned.
					mGood = new GoodBean();
					mGood.setmGoodId("-1");
					mGood.setmStoreId(mSite.getmStoreId());
					mGood.setmCategoryId(mGoodCategoryList.get(mCategory.getSelectedItemPosition
							()).getmCategoryId());
					mGood.setmName(mGoodName.getText().toString());
					mGood.setmPrice(Float.valueOf(mGoodPrice.getText().toString()));
					mGood.setmInventory(Integer.valueOf(mGoodInventory.getText().toString()));
					mGood.setmIndexImg(mImagePathList.get(0));
					ArrayList<GoodBean.GoodImg> imgList = new ArrayList<GoodBean.GoodImg>();
					for(int i=1;i<mImagePathList.size();i++)
					{
						GoodBean.GoodImg item = new GoodBean.GoodImg();
						item.setImg_url(mImagePathList.get(i));
						imgList.add(item);
					}
					mGood.setmImgList(imgList);
					mGood.setmSummary(mGoodSummary.getText().toString());
					GoodNetworkUtils.createGood(mSite.getmStoreId(),mGood,new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers,
						                      JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							DebugLog.i(response.toString());
							if ((mUploadWaitDialog != null) && mUploadWaitDialog.isShowing())
								mUploadWaitDialog.dismiss();
							try
							{
								if(response.getInt("code") == 0)
								{
									SuperToastUtils.showToast(GoodEditActivity.this,"商品发布成功");
									String goodId = response.getJSONObject("data").getString
											("goods_id");
									mGood.setmGoodId(goodId);
									Intent intent = new Intent();
									intent.putExtra(GOOD_INFO,mGood);
									setResult(RESULT_OK, intent);
									GoodEditActivity.this.finish();
									overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
								}else{
									mGood = null;
									SuperToastUtils.showToast(GoodEditActivity.this,response.getString
											("msg"));
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
								mGood = null;
								SuperToastUtils.showToast(GoodEditActivity.this,"商品发布失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable
								throwable, JSONObject errorResponse){
							super.onFailure(statusCode, headers, throwable, errorResponse);
							mGood = null;
							SuperToastUtils.showToast(GoodEditActivity.this,getString(R.string.network_error_msg));
							if ((mUploadWaitDialog != null) && mUploadWaitDialog.isShowing())
								mUploadWaitDialog.dismiss();
						}
					});
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			// The first publish, (0, max), sets the bar's maximum to the image count and shows the
			// dialog; later calls only move the bar.
			if(values[0] == 0)
			{
				mUploadWaitDialog.setMax(values[1]);
				mUploadWaitDialog.show();
			}
			mUploadWaitDialog.setProgress(values[0]);
		}

		@Override
		protected Boolean doInBackground(Void... voids)
		{
			// A one-element array lets the anonymous handlers record the outcome, since captured
			// locals must be effectively final.
			final Boolean[] retFlag = new Boolean[1];
			retFlag[0] = true;
			int counter = 0;
			// Total images including the cover, e.g. a cover plus three extras gives max 4 and
			// progress from 0/4 to 4/4.
			int max = mImagePathList.size();
			publishProgress(counter, max);
			// The store id for image uploads is taken from the first category.
			String storeId = mGoodCategoryList.get(0).getmStoreId();
			for(int i=0;i<max;i++)
			{
				if(!mImagePathList.get(i).startsWith("http://") && !mImagePathList.get(i).startsWith("HTTP://"))
					{
						final int finalI = i;
						GoodNetworkUtils.uploadGoodImgSync(storeId, mImagePathList.get(i), new AsyncHttpResponseHandler()
						{
							@Override
							public void onSuccess(int statusCode, Header[] headers,
							                      byte[] responseBody)
							{
								super.onSuccess(statusCode, headers, responseBody);
								DebugLog.i(new String(responseBody));
								com.alibaba.fastjson.JSONObject json = JSON.parseObject(new String(responseBody));
								if (json.getIntValue("code") == 0) {
									String url = json.getJSONObject("data").getString("url");
									// The returned URL overwrites the local path at the same
									// index, so UploadTask.onPostExecute builds the good from
									// URLs.
									mImagePathList.set(finalI, url);
									retFlag[0] = true;
								}else{
									SuperToastUtils.showToast(GoodEditActivity.this
											, json.getString("msg"));
									retFlag[0] = false;
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers
									, byte[] responseBody
									, Throwable error)
							{
								super.onFailure(statusCode, headers, responseBody, error);
								SuperToastUtils.showToast(GoodEditActivity
										.this, getString(R.string.network_error_msg));
								retFlag[0] = false;
							}
						});
				}else
				{
					retFlag[0] = true;
				}
				// retFlag is read right after uploadGoodImgSync returns, so it reflects what the
				// handler set during that call; the first failure stops the loop and the task
				// returns false.
				if(retFlag[0] == false)
					break;
				counter++;
				publishProgress(counter, max);
			}
			return retFlag[0];
		}
	}
}
