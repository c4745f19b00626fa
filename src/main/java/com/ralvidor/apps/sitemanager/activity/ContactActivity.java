package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.utils.SoftKeyboardUtil;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.model.ButtonValue;
import com.ralvidor.apps.sitemanager.model.SmsButtonValue;
import com.ralvidor.apps.sitemanager.model.WebWidget;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import org.parceler.Parcels;

public class ContactActivity extends BaseActivity implements View.OnClickListener, OnActionBarInterActionListener{

    public static final String EXTRA_SMS = "sms";
    public static final String MOBILE_KEY = "mobile";

    /**
     * Opens the editor of a call or SMS button widget; its result comes back under EXTRA_SMS.
     */
    public static void launchFromActivity(Activity activity, Site site, WebWidget widget, int requestCode) {
        Intent intent = new Intent(activity, ContactActivity.class);
        intent.putExtra("site", Parcels.wrap(site));
        intent.putExtra(EXTRA_SMS, widget);
        activity.startActivityForResult(intent, requestCode);
    }

    Toolbar toolbar;
    EditText nameEdit;
    EditText numberEdit;
    View styleEdit;
    WebWidget<SmsButtonValue> widget;
    ButtonValue buttonValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)){
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_contact);
        initToolbar();
        ActionBarUtil.updateActionBar(this, 1);

        widget = (WebWidget<SmsButtonValue>) getIntent().getSerializableExtra(EXTRA_SMS);
        initViews();
        fillData();
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.tv_contact_name);
        numberEdit = (EditText) findViewById(R.id.tv_contact_number);
        styleEdit = findViewById(R.id.ll_style_edit);
        styleEdit.setOnClickListener(this);
    }

    private void fillData() {
        nameEdit.setText(widget.value.text);
        numberEdit.setText(widget.value.tel);

        buttonValue = new ButtonValue();
        buttonValue.themeColor = widget.value.themeColor;
        buttonValue.type = widget.value.type;
    }

    public void initToolbar(){
        if (toolbar == null){
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    @Override
    public void onActionDone() {

        widget.value.text = nameEdit.getText().toString();
        widget.value.tel = numberEdit.getText().toString();
        SoftKeyboardUtil.hideIfNecessary(this, nameEdit.getWindowToken());
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SMS, widget);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActionBack() {

        SoftKeyboardUtil.hideIfNecessary(this, nameEdit.getWindowToken());
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onActionMenu() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()){

            case R.id.ll_style_edit:

                intent = new Intent(this, ButtonAppearanceActivity.class);
                intent.putExtra( "btn_type_origin", buttonValue );
                startActivityForResult( intent, 7 );
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK){
            return;
        }

        if (requestCode == 7 ) {
            applyStyleResult( data );
        }

    }

    private void applyStyleResult(Intent data) {

        if( data != null ) {
            String value = data.getStringExtra("button_contact_style");
            buttonValue = (ButtonValue) data.getSerializableExtra("btn_type_result");
            widget.value.themeColor = buttonValue.themeColor;
            widget.value.type = buttonValue.type;
            LogUtil.d( "=============================" + value + "=============================" );
        }
    }
}
