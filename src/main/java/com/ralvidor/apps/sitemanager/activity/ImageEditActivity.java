/*
 * Lets the user edit a single image entry that the launching screen passes in as a serialized
 * item, along with the site and an add-or-edit flag. Tapping the picture, the link bar or the
 * description bar opens a child screen for a result. The delete button instead finishes at once
 * with result code 100. Child results are written straight into the imageItem field, and
 * refreshTexts redraws the two labels from it. The done action returns that item under
 * "image_edit_result" with RESULT_OK, while back and the hardware back key return RESULT_CANCELED
 * with no data.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.model.ImageBaseItemValue;
import com.ralvidor.apps.sitemanager.model.ImageUpLoadValue;
import com.ralvidor.apps.sitemanager.model.LinkItem;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.parceler.Parcels;

public class ImageEditActivity extends BaseActivity implements View.OnClickListener, OnActionBarInterActionListener {
	/**
	 * Extra key the caller sets to true when creating a new image. It hides the delete bar and
	 * switches the placeholder; when the key is absent the screen runs in edit mode.
	 */
	public static String isAddImageKey = "is_add_image";
	Toolbar toolbar;
	ImageView imageView;
	View linkEditBar, descEditBar, deleteImageBar;
	TextView linkText, descText;
	View deleteImageView;

	Site site;
	ImageBaseItemValue imageItem;
	private boolean isAddImage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ActivityThemeHelper.isThemeApplied(this)) {
			ActivityThemeHelper.applyTheme(this);
		}
		// Only the whole extras bundle is checked here; a missing "image_edit" item is caught
		// later in loadImage.
		if (getIntent().getExtras() == null) {
			throw new IllegalStateException("Site data, ImageBaseItemValue, EditType must be passed");
		}
		site = Parcels.unwrap(getIntent().getExtras().getParcelable("site"));
		imageItem = (ImageBaseItemValue) getIntent().getExtras().getSerializable("image_edit");
		isAddImage = getIntent().getBooleanExtra(isAddImageKey, false);
		setContentView(R.layout.activity_image_edit);
		setupToolbar();
		ActionBarUtil.updateActionBar(this, 1);
		initViews();
		// loadImage must run after initViews because it writes into imageView and, through
		// refreshTexts, into both TextViews.
		loadImage();
	}

	private void initViews() {
		imageView = (ImageView) findViewById(R.id.sv_img);
		linkEditBar = findViewById(R.id.ll_link_edit_bar);
		descEditBar = findViewById(R.id.rl_dec_edit_bar);
		deleteImageBar = findViewById(R.id.ll_del_img_bar);
		linkText = (TextView) findViewById(R.id.tv_link_content);
		descText = (TextView) findViewById(R.id.tv_desc_content);
		deleteImageView = findViewById(R.id.tv_del_img);

		imageView.setOnClickListener(this);
		linkEditBar.setOnClickListener(this);
		descEditBar.setOnClickListener(this);
		deleteImageView.setOnClickListener(this);
		if (isAddImage) {
			deleteImageBar.setVisibility(View.GONE);
		}
	}

	private void loadImage() {
		if (null == imageItem) {
			throw new IllegalStateException("Image item can not be null");
		}
		RequestCreator s = Picasso.with(this).load(imageItem.image);
		if (!isAddImage) {
			s.placeholder(R.drawable.default_image);
		} else {
			s.placeholder(R.drawable.add_new_image);
		}
		// Width halves the screen width before converting to pixels, while height halves the
		// converted value. Both aim at half of the converted width, but their rounding happens at
		// different steps.
		s.resize(DisplayUtil.dip2px(this, (float) (DisplayUtil.getScreenWidth(this) / 2)), DisplayUtil.dip2px(this, (float) DisplayUtil.getScreenWidth(this)) / 2).centerCrop().into(imageView);
		refreshTexts();
	}

	private void refreshTexts() {
		// The description shows only when text is non-null, showText is true and text is
		// non-empty; every other case clears the label.
		if (imageItem.text != null) {
			if (imageItem.showText && !imageItem.text.isEmpty()) {
				descText.setText(imageItem.text);
			} else {
				descText.setText("");
			}
		} else {
			descText.setText("");
		}

		// The link name shows only when showLink is set, the name is not "undefined" and the type
		// is 1 or 3. For example, type 2 with a valid name still leaves the label empty.
		if (imageItem.showLink && !imageItem.linkResName.equals("undefined") && (imageItem.linkResType == 1 || imageItem.linkResType == 3)) {
			linkText.setText(imageItem.linkResName);
		} else {
			linkText.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Each view id maps to a child screen, and each child screen has its own request code (6,
		// 2 or 3). onActivityResult matches on those codes, so they must stay in step.
		switch (v.getId()) {
			case R.id.sv_img:
				openAlbum();
				break;
			case R.id.ll_link_edit_bar:
				openLinkChooser();
				break;
			case R.id.rl_dec_edit_bar:
				openDescEditor();
				break;
			case R.id.tv_del_img:
				deleteImage();
				break;
		}
	}

	private void openAlbum() {
		Intent intent = new Intent(ImageEditActivity.this, LocalAlbumActivity.class);
		intent.putExtra("site", Parcels.wrap(site));
		startActivityForResult(intent, 6);
	}

	private void openLinkChooser() {
		Intent intent = new Intent(this, LinkChooseActivity.class);
		LinkItem linkItem = new LinkItem();
		// The chooser receives the current link as a LinkItem, with the id turned into a String,
		// plus the separate show_link flag.
		linkItem.linkResId = String.valueOf(imageItem.linkResId);
		linkItem.link = imageItem.link;
		linkItem.linkResName = imageItem.linkResName;
		linkItem.linkResType = imageItem.linkResType;
		intent.putExtra("site", Parcels.wrap(site));
		intent.putExtra("link_origin", linkItem);
		intent.putExtra("show_link", imageItem.showLink);
		startActivityForResult(intent, 2);
	}

	private void openDescEditor() {
		Intent intent = new Intent(this, DescriptionEditActivity.class);
		// The same visibility rule as refreshTexts decides the starting text, so the editor opens
		// empty whenever the label is empty.
		if (imageItem.text != null) {
			if (imageItem.showText && !imageItem.text.isEmpty()) {
				intent.putExtra("descri_text_origin", imageItem.text);
			} else {
				intent.putExtra("descri_text_origin", "");
			}
		} else {
			intent.putExtra("descri_text_origin", "");
		}
		startActivityForResult(intent, 3);
	}

	private void deleteImage() {
		// result code 100 tells the caller to remove this image
		setResult(100);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child results are ignored, leaving imageItem unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 6) {
				handleAlbumResult(data);
			}
			if (requestCode == 2) {
				handleLinkResult(data);
			}
			if (requestCode == 3) {
				handleDescResult(data);
			}
		}
	}

	private void handleAlbumResult(Intent data) {
		if (null != data) {
			ImageUpLoadValue imageList = (ImageUpLoadValue) data.getSerializableExtra("local_image_list");
			// Only the image and its id are replaced; the link and description fields stay as they
			// were.
			imageItem.image = imageList.image;
			imageItem.imageId = imageList.imageId;
			LogUtil.d(imageList.toString());
			// This reload uses the full screen width on both sides, unlike loadImage, so a
			// picked image shows at a different size from the first one.
			Picasso.with(this).load(imageItem.image)
					.placeholder(R.drawable.default_image)
					.resize(DisplayUtil.dip2px(this, (float) DisplayUtil.getScreenWidth(this)),
							DisplayUtil.dip2px(this, (float) DisplayUtil.getScreenWidth(this)))
					.centerCrop()
					.into(imageView);
		}
	}

	private void handleLinkResult(Intent data) {
		LinkItem linkResult = (LinkItem) data.getSerializableExtra("link_result");
		imageItem.linkResId = linkResult.linkResId;
		imageItem.link = linkResult.link;
		imageItem.linkResName = linkResult.linkResName;
		imageItem.linkResType = linkResult.linkResType;
		// show_link is read back through a Boolean cast, so the chooser must return it as a
		// boolean extra.
		imageItem.showLink = (Boolean) data.getExtras().get("show_link");
		refreshTexts();
	}

	private void handleDescResult(Intent data) {
		// A null result is normalised to an empty string. showText follows whether any text
		// remains, so clearing the description also hides it.
		imageItem.text = data.getStringExtra("descri_text_result");
		if (imageItem.text != null) {
			if (imageItem.text.length() > 0) {
				imageItem.showText = true;
			} else {
				imageItem.showText = false;
			}
		} else {
			imageItem.showText = false;
			imageItem.text = "";
		}
		refreshTexts();
	}

	public void setupToolbar() {
		// The toolbar is looked up only once and reused on later calls.
		if (null == toolbar) {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
		}
		ActionBarUtil.initActionBar(this, toolbar);
	}

	@Override
	public void onActionBack() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onActionMenu() {

	}

	@Override
	public void onActionDone() {
		Intent intent = new Intent();
		// The whole imageItem, including every change made by the child screens, goes back to the
		// caller.
		intent.putExtra("image_edit_result", imageItem);
		LogUtil.d(imageItem.toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Routing the hardware back key through onActionBack gives it the same cancelled result as
		// the toolbar back action.
		onActionBack();
	}
}
