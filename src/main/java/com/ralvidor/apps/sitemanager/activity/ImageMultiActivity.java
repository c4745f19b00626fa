/*
 * Edits a multi-image widget that arrives as a serialized WebWidget, whose value holds the image
 * items and a column count. A grid lists the items, and its footer opens a column-count editor and
 * an add-image action. New images come back from ImageEditActivity under request 17 and are
 * appended. Edits and deletions apply to the item at pendingIndex. The column count is written
 * into multiValue, which belongs to webWidget, and onActionDone returns the whole widget under
 * "multi_image_result".
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.adapter.ImageMultiAdapter;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.model.ImageMultiItemValue;
import com.ralvidor.apps.sitemanager.model.ImageMultiValue;
import com.ralvidor.apps.sitemanager.model.WebWidget;
import com.ralvidor.apps.sitemanager.widget.GridViewWithHeaderAndFooter;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import org.parceler.Parcels;

public class ImageMultiActivity extends BaseActivity implements View.OnClickListener, OnActionBarInterActionListener {

	Toolbar toolbar;

	LayoutInflater inflater;

	GridViewWithHeaderAndFooter gridView;

	ImageMultiAdapter adapter;

	View colsEditBar, addImageView;
	TextView colsText;

	Site site;
	WebWidget<ImageMultiValue> webWidget;
	ImageMultiValue multiValue;
	/**
	 * -1 means no item is being edited. The result handlers act only on 0 or more and reset it to
	 * -1 afterwards.
	 */
	int pendingIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ActivityThemeHelper.isThemeApplied(this)) {
			ActivityThemeHelper.applyTheme(this);
		}
		if (getIntent().getExtras() == null) {
			throw new IllegalStateException("Site data, MultiImage type,  MultiImage must be passed");
		}
		site = Parcels.unwrap(getIntent().getExtras().getParcelable("site"));
		webWidget = (WebWidget<ImageMultiValue>) getIntent().getExtras().getSerializable("multi_image_origin");
		multiValue = webWidget.value;

		setContentView(R.layout.activity_image_multi);
		setupToolbar();
		// The toolbar must exist before the action bar update, so setupToolbar runs first.
		ActionBarUtil.updateActionBar(this, 1);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initGrid();
		loadItems();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter = null;
	}

	private void initGrid() {
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.multi_images);
		adapter = new ImageMultiAdapter(this);
		View footer = inflater.inflate(R.layout.activity_image_multi_footer, null);

		colsEditBar = footer.findViewById(R.id.rl_cols_edit_bar);
		colsText = (TextView) footer.findViewById(R.id.tv_image_cols);
		addImageView = footer.findViewById(R.id.tv_add_img);

		gridView.addFooterView(footer);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ImageMultiItemClickListener(this));
		colsEditBar.setOnClickListener(this);
		addImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_add_img:
				openImageEditor();
				break;
			case R.id.rl_cols_edit_bar:
				openColsEditor();
				break;
		}
	}

	private void openColsEditor() {
		Intent intent = new Intent(this, ColsEditActivity.class);
		// The column count travels under the "image_rows_*" extra keys in both directions.
		intent.putExtra("image_rows_origin", multiValue.cols);
		startActivityForResult(intent, 5);
	}

	/**
	 * A fresh ImageMultiItemValue plus the add flag makes the editor return a new item, not an
	 * edit.
	 */
	private void openImageEditor() {
		Intent intent = new Intent(this, ImageEditActivity.class);
		intent.putExtra("site", Parcels.wrap(site));
		intent.putExtra("image_edit", new ImageMultiItemValue());
		intent.putExtra(ImageEditActivity.isAddImageKey, true);
		startActivityForResult(intent, 17);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 means the editor deleted its image. It falls outside the RESULT_OK
		// branch and removes the item at pendingIndex.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				handleEditedItem(data);
			}
			if (requestCode == 17) {
				handleNewItem(data);
			}
			if (requestCode == 5) {
				handleColsResult(data);
			}
		} else if (resultCode == 100) {
			// the edited image was deleted
			removePendingItem();
		}
	}

	private void handleNewItem(Intent data) {
		if (null != data) {
			ImageMultiItemValue item = (ImageMultiItemValue) data.getExtras().getSerializable("image_edit_result");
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
			ImageMultiItemValue item = (ImageMultiItemValue) data.getExtras().getSerializable("image_edit_result");
			adapter.updateItem(pendingIndex, item);
			pendingIndex = -1;
		}
	}

	private void handleColsResult(Intent data) {
		// If the editor sends no value, the column count falls back to 2.
		int rows = data.getIntExtra("image_rows_result", 2);
		multiValue.cols = rows;
		refreshColsView();
	}

	private void loadItems() {
		adapter.setImages(multiValue.items);
		refreshColsView();
	}

	public void refreshColsView() {
		// Shows the count as a plain number, for example "3".
		colsText.setText(String.valueOf(multiValue.cols));
	}

	public void setupToolbar() {
		if (null == toolbar) {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
		}
		ActionBarUtil.initActionBar(this, toolbar);
	}

	@Override
	public void onActionBack() {
		// The caller gets RESULT_CANCELED and no widget, so changes made on this screen are not
		// returned.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onActionMenu() {

	}

	@Override
	public void onActionDone() {
		Intent intent = new Intent();
		intent.putExtra("multi_image_result", webWidget);
		LogUtil.d(webWidget.toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		onActionBack();
	}
}
