package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.utils.SoftKeyboardUtil;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.model.ButtonValue;
import com.ralvidor.apps.sitemanager.model.LinkItem;
import com.ralvidor.apps.sitemanager.model.WebWidget;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import org.parceler.Parcels;

public class ButtonEditActivity extends BaseActivity implements View.OnClickListener, OnActionBarInterActionListener {

    public static final String EXTRA_BUTTON = "button";

    Toolbar toolbar;
    EditText nameEdit;
    View linkEditBar;
    TextView linkText;
    View iconEditBar;
    View styleEditBar;
    ImageView styleIcon;
    WebWidget<ButtonValue> widget;
    Site site;

    public void initToolbar(){
        if (toolbar == null){
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)){
            ActivityThemeHelper.applyTheme(this);
        }

        widget = (WebWidget<ButtonValue>) getIntent().getSerializableExtra(EXTRA_BUTTON);

        site = (Site) Parcels.unwrap(getIntent().getExtras().getParcelable("site"));
        Log.d("mButton", widget.toString());

        setContentView(R.layout.activity_button_edit);
        initToolbar();
        ActionBarUtil.updateActionBar(this, 1);
        initViews();
        fillData();
    }

    private void initViews() {

        nameEdit = (EditText) findViewById(R.id.et_btn_name);
        linkEditBar = findViewById(R.id.ll_link_edit_bar);
        linkText = (TextView) findViewById(R.id.tv_link_content);
        iconEditBar = findViewById(R.id.ll_icon_edit_bar);
        styleEditBar = findViewById(R.id.ll_style_edit_bar);
        styleIcon = (ImageView) findViewById(R.id.iv_style_setting);

        linkEditBar.setOnClickListener(this);
        iconEditBar.setOnClickListener(this);
        styleEditBar.setOnClickListener(this);
    }

    private void fillData() {
        // 按钮名称
        nameEdit.setText(widget.value.text);
        // 链接URL
        linkText.setText(widget.value.linkResName);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            // 链接编辑
            case R.id.ll_link_edit_bar:
                LinkItem linkItem = new LinkItem();
                linkItem.link = widget.value.link;
                linkItem.linkResType = widget.value.linkResType;
                linkItem.linkResId = widget.value.linkResId;

                intent = new Intent(this, LinkChooseActivity.class);
                intent.putExtra("link_origin", linkItem);
                intent.putExtra("site",  Parcels.wrap(site));

                startActivityForResult(intent, 16);
                break;

            // 图标编辑
            case R.id.ll_icon_edit_bar:
                intent = new Intent( this, ButtonAppearanceActivity.class );
                intent.putExtra( "btn_icon_origin", widget.value );
                startActivityForResult(intent, 8);
                break;
            // 样式编辑
            case R.id.ll_style_edit_bar:
                intent = new Intent( this, ButtonAppearanceActivity.class );
                intent.putExtra( "btn_type_origin", widget.value );
                startActivityForResult(intent, 7 );
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK){
            return;
        }

        if (requestCode == 16){
            applyLinkResult(data);
        }else if (requestCode == 7) {
            applyButtonStyleResult( data );
        }else if (requestCode == 8 ) {
            applyIconResult( data );
        }

    }

    private void applyLinkResult(Intent data) {
        LinkItem linkItem = (LinkItem) data.getSerializableExtra("link_result");
        widget.value.link = linkItem.link;
        widget.value.linkResType = linkItem.linkResType;
        widget.value.linkResId = linkItem.linkResId;
        widget.value.linkResName = linkItem.linkResName;
        linkText.setText(linkItem.linkResName);
    }

    private void applyButtonStyleResult( Intent data ) {

        if( data != null ) {
            widget.value = (ButtonValue) data.getSerializableExtra("btn_type_result");
            LogUtil.d( "=============================" + widget.value.toString() + "=============================" );
        }
    }

    private void applyIconResult(Intent data ) {
        if( data != null ) {
            widget.value.icon = (String) data.getSerializableExtra("btn_icon_result");
            LogUtil.d( "=============================" + widget.value.toString() + "=============================" );
        }
    }


    @Override
    public void onActionBack() {
        SoftKeyboardUtil.hideIfNecessary(this, nameEdit.getWindowToken());
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onActionMenu() {

    }

    @Override
    public void onActionDone() {
        SoftKeyboardUtil.hideIfNecessary(this, nameEdit.getWindowToken());
        widget.value.text = nameEdit.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("button", widget);
        setResult(RESULT_OK, intent);
        finish();
    }
}
