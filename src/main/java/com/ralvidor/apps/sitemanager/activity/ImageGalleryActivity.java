/*
 * Edits an image-gallery widget that arrives as a serialized WebWidget, whose value holds the
 * image items, a height percent and an automove flag. A grid lists the items, and its footer
 * offers a ratio editor, a carousel toggle and an add-image action. Added images come back from
 * ImageEditActivity under request 17 and are appended to the adapter. Edited or deleted images are
 * applied at pendingIndex. Ratio and toggle changes are written into galleryValue, which belongs
 * to webWidget, so onActionDone can return the whole widget under "image_gallery_result".
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvidor.apps.sitemanager.adapter.ImageGalleryAdapter;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.model.ImageGalleryItemValue;
import com.ralvidor.apps.sitemanager.model.ImageGalleryValue;
import com.ralvidor.apps.sitemanager.model.WebWidget;
import com.ralvidor.apps.sitemanager.widget.GridViewWithHeaderAndFooter;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

public class ImageGalleryActivity extends BaseActivity implements View.OnClickListener, OnActionBarInterActionListener {
	/**
	 * Maps each ratio label shown to the user to the height percent stored in the widget. For
	 * example, "16:9" maps to "56.2%". Lookups run in both directions, so every value must stay
	 * unique.
	 */
	public static Map<String, String> heightPercentByRatio;

	static {
		heightPercentByRatio = new HashMap<String, String>();
		heightPercentByRatio.put("4:3", "75%");
		heightPercentByRatio.put("16:9", "56.2%");
		heightPercentByRatio.put("2:1", "50%");
	}

	Toolbar toolbar;

	LayoutInflater inflater;

	GridViewWithHeaderAndFooter gridView;

	ImageGalleryAdapter adapter;

	ToggleButton carouselToggle;
	View ratioEditBar;
	TextView ratioText;
	View addImageView;

	Site site;
	WebWidget<ImageGalleryValue> webWidget;
	ImageGalleryValue galleryValue;
	/**
	 * Index of the item being edited. -1 means none. handleEditedItem and removePendingItem act
	 * only when it is 0 or more, and reset it to -1 afterwards.
	 */
	int pendingIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ActivityThemeHelper.isThemeApplied(this)) {
			ActivityThemeHelper.applyTheme(this);
		}
		if (getIntent().getExtras() == null) {
			throw new IllegalStateException("Site data, ImageGallery must be passed");
		}

		site = Parcels.unwrap(getIntent().getExtras().getParcelable("site"));
		webWidget = (WebWidget<ImageGalleryValue>) getIntent().getExtras().getSerializable("image_gallery_origin");
		galleryValue = webWidget.value;
		setContentView(R.layout.activity_image_gallery);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initGrid();
		loadItems();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the adapter reference releases it once the screen is gone.
		adapter = null;
	}

	private void initGrid() {
		setupToolbar();
		ActionBarUtil.updateActionBar(this, 1);
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gl_images);
		adapter = new ImageGalleryAdapter(this);
		View footer = inflater.inflate(R.layout.activity_image_gallery_footer, null);

		ratioEditBar = footer.findViewById(R.id.rl_ratio_edit_bar);
		ratioText = (TextView) footer.findViewById(R.id.tv_image_ratio);
		carouselToggle = (ToggleButton) footer.findViewById(R.id.toggle_carousel);
		addImageView = footer.findViewById(R.id.tv_add_img);

		gridView.addFooterView(footer);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ImageGalleryItemClickListener(this));
		ratioEditBar.setOnClickListener(this);
		// The toggle listener is attached before loadItems calls setChecked, so the initial
		// setChecked also reaches it whenever the state changes.
		carouselToggle.setOnCheckedChangeListener(new ImageGalleryRatioChangeListener(this));
		addImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_ratio_edit_bar:
				openRatioEditor();
				break;
			case R.id.tv_add_img:
				openImageEditor();
				break;
		}
	}

	private void openRatioEditor() {
		Intent intent = new Intent(this, RatioEditActivity.class);
		for (Map.Entry<String, String> stringStringEntry : heightPercentByRatio.entrySet()) {
			Map.Entry entry = (Map.Entry) stringStringEntry;
			// heightPercent may be null here and then matches no entry; when no ratio matches, no
			// origin extra is sent.
			if (entry.getValue().equals(galleryValue.heightPercent)) {
				intent.putExtra("image_ratio_origin", (String) entry.getKey());
				break;
			}
		}
		startActivityForResult(intent, 4);
	}

	/**
	 * A fresh ImageGalleryItemValue plus the add flag makes the editor hide its delete bar and
	 * return a new item.
	 */
	private void openImageEditor() {
		Intent intent = new Intent(this, ImageEditActivity.class);
		intent.putExtra("site", Parcels.wrap(site));
		intent.putExtra("image_edit", new ImageGalleryItemValue());
		intent.putExtra(ImageEditActivity.isAddImageKey, true);
		startActivityForResult(intent, 17);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with code 100 come from the editor's delete action. They are handled outside the
		// RESULT_OK branch and remove the item at pendingIndex, whatever the request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				handleEditedItem(data);
			}
			if (requestCode == 4) {
				handleRatioResult(data);
			}
			if (requestCode == 17) {
				handleNewItem(data);
			}
		} else if (resultCode == 100) {
			// the edited image was deleted
			removePendingItem();
		}
	}

	private void handleNewItem(Intent data) {
		if (null != data) {
			// The returned item is appended to the end of the adapter's list.
			ImageGalleryItemValue item = (ImageGalleryItemValue) data.getExtras().getSerializable("image_edit_result");
			adapter.addItem(item);
		}
	}

	private void removePendingItem() {
		if (pendingIndex >= 0) {
			adapter.removeItem(pendingIndex);
			pendingIndex = -1;
		}
	}

	private void handleEditedItem(Intent data) {
		if (null != data&&pendingIndex>=0) {
			ImageGalleryItemValue item = (ImageGalleryItemValue) data.getExtras().getSerializable("image_edit_result");
			adapter.updateItem(pendingIndex, item);
			pendingIndex = -1;
		}
	}

	private void handleRatioResult(Intent data) {
		// The chosen label is turned back into a percent, so "2:1" stores "50%". A label missing
		// from the map stores null, and refreshRatioView then leaves the label text unchanged.
		galleryValue.heightPercent = heightPercentByRatio.get(data.getStringExtra("image_ratio_result"));
		refreshRatioView();
	}

	private void loadItems() {
		// Items go to the adapter before refreshRatioView, which also sets the toggle state.
		adapter.setImages(galleryValue.items);
		refreshRatioView();
	}

	public void refreshRatioView() {
		// The label is set only when heightPercent is non-null and one of the known values;
		// otherwise the previous text stays.
		if (galleryValue.heightPercent != null && heightPercentByRatio.containsValue(galleryValue.heightPercent)) {
			for (Map.Entry<String, String> entry : heightPercentByRatio.entrySet()) {
				if (galleryValue.heightPercent.equals(entry.getValue())) {
					ratioText.setText(entry.getKey());
				}
			}
		}
		carouselToggle.setChecked(galleryValue.automove);
	}

	public void setupToolbar() {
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
		intent.putExtra("image_gallery_result", webWidget);
		LogUtil.d(webWidget.toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		onActionBack();
	}
}
