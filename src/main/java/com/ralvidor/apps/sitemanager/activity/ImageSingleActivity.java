/*
 * Shows one image widget's picture and link label and lets the user replace either: tapping the
 * picture opens LocalAlbumActivity with request code 6, and tapping the link bar opens
 * LinkChooseActivity with request code 2. onActivityResult routes each reply into imageValue.
 * imageValue is the same object as imageWidget.value, so every change made through it travels
 * inside imageWidget. onActionDone returns imageWidget under "single_image_result" with RESULT_OK.
 * Back, from the toolbar or the device key, finishes with RESULT_CANCELED and returns nothing.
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
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.model.ImageSingleValue;
import com.ralvidor.apps.sitemanager.model.ImageUpLoadValue;
import com.ralvidor.apps.sitemanager.model.LinkItem;
import com.ralvidor.apps.sitemanager.model.WebWidget;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;
import com.squareup.picasso.Picasso;

import org.parceler.Parcels;

public class ImageSingleActivity extends BaseActivity
        implements View.OnClickListener, OnActionBarInterActionListener {

    Toolbar toolbar;
    ImageView imageView;
    View linkEditBar;
    TextView linkText;

    /**
     * Read from the "single_image_origin" extra; it carries the edits that onActionDone returns.
     */
    WebWidget<ImageSingleValue> imageWidget;
    ImageSingleValue imageValue;
    Site site;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        if (getIntent().getExtras() == null) {
            throw new IllegalStateException("no extras");
        }
        // The "single_image_origin" extra must be present, since its value is read right away.
        // site is only forwarded to the album and link screens.
        site = (Site) Parcels.unwrap(getIntent().getExtras().getParcelable("site"));
        imageWidget = (WebWidget<ImageSingleValue>) getIntent().getSerializableExtra("single_image_origin");
        imageValue = imageWidget.value;
        if (imageValue == null) {
            // A widget without a value gets an empty one, so a picture and a link can be set.
            imageValue = new ImageSingleValue();
            imageWidget.value = imageValue;
        }
        // Views exist only after setContentView, so initViews and loadImage must follow it.
        setContentView(R.layout.activity_image_single);
        initViews();
        loadImage();
    }

    private void initViews() {
        setupToolbar();
        ActionBarUtil.updateActionBar(this, 1);
        imageView = (ImageView) findViewById(R.id.sv_img);
        linkEditBar = findViewById(R.id.ll_link_edit_bar);
        linkText = (TextView) findViewById(R.id.tv_link_content);
        imageView.setOnClickListener(this);
        linkEditBar.setOnClickListener(this);
    }

    private void loadImage() {
        if (imageValue != null) {
            // Picasso loads imageValue.image asynchronously. The link label is refreshed in the
            // same call, so picture and label stay in step both at start and after a new image is
            // picked.
            Picasso.with(this)
                    .load(imageValue.image)
                    .into(imageView);
            refreshLinkText();
        }

    }

    private void refreshLinkText() {
        // The label shows linkResName only when showLink is true, the name is not the literal
        // "undefined", and linkResType is 1 or 3. For example, showLink true with linkResType 2
        // clears the label. linkResName must be non-null here, because equals is called on it.
        if (imageValue.showLink &&
                !imageValue.linkResName.equals("undefined") &&
                (imageValue.linkResType == 1 ||
                        imageValue.linkResType == 3)) {
            linkText.setText(imageValue.linkResName);
        } else {
            linkText.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sv_img:
                openAlbum();
                break;
            case R.id.ll_link_edit_bar:
                openLinkChooser();
                break;
        }
    }

    private void openAlbum() {
        // Only the site is forwarded, and LocalAlbumActivity reads it back through
        // getParcelableExtra("site"). Request code 6 routes the reply to applyImageResult.
        Intent intent = new Intent(this, LocalAlbumActivity.class);
        intent.putExtra("site", Parcels.wrap(site));
        startActivityForResult(intent, 6);
    }

    private void openLinkChooser() {
        Intent intent = new Intent(this, LinkChooseActivity.class);
        // A fresh LinkItem carries the four current link fields, while showLink travels separately
        // under SHOW_LINK. LinkChooseActivity falls back to true when that extra is absent.
        LinkItem imageItem = new LinkItem();
        imageItem.linkResId = imageValue.linkResId;
        imageItem.link = imageValue.link;
        imageItem.linkResName = imageValue.linkResName;
        imageItem.linkResType = imageValue.linkResType;
        LogUtil.d(imageItem.toString());
        intent.putExtra("site", Parcels.wrap(site));
        intent.putExtra("link_origin", imageItem);
        intent.putExtra(LinkChooseActivity.SHOW_LINK, imageValue.showLink);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled replies leave imageValue untouched, whatever the request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 6) {
                applyImageResult(data);
            }
            if (requestCode == 2) {
                applyLinkResult(data);
            }
        }
    }

    /**
     * Only the image URL and id are replaced, and the displayed picture is then reloaded.
     */
    private void applyImageResult(Intent data) {
        if (data != null) {
            ImageUpLoadValue imageValueTo = (ImageUpLoadValue) data.getSerializableExtra("local_image_list");
            imageValue.image = imageValueTo.image;
            imageValue.imageId = imageValueTo.imageId;
            LogUtil.d(imageValueTo.toString());
            loadImage();
        }
    }

    private void applyLinkResult(Intent data) {
        // Reads the "link_result" and "show_link" extras that LinkChooseActivity.onActionDone
        // sets. data and both extras must be present, and show_link is unboxed to a boolean.
        LinkItem linkWidget = (LinkItem) data.getSerializableExtra("link_result");
        LogUtil.d(linkWidget.toString());
        imageValue.linkResId = linkWidget.linkResId;
        imageValue.link = linkWidget.link;
        imageValue.linkResName = linkWidget.linkResName;
        imageValue.linkResType = linkWidget.linkResType;
        imageValue.showLink = (Boolean) data.getExtras().get("show_link");
        refreshLinkText();
    }

    public void setupToolbar() {
        // The toolbar is looked up once and kept, so later calls only reinitialise the action bar.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    @Override
    public void onActionMenu() {

    }

    @Override
    public void onActionBack() {
        // Edits already written into imageWidget are dropped, because only onActionDone hands the
        // widget back.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onActionDone() {
        Intent intent = new Intent();
        intent.putExtra("single_image_result", imageWidget);
        LogUtil.d(imageWidget.toString() + "testtest");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the device back key through the same cancel path as the toolbar.
        onActionBack();
    }
}
