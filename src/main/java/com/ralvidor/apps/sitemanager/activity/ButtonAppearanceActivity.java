package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.util.JsonHelper;
import com.ralvidor.apps.sitemanager.model.ButtonValue;
import com.ralvidor.apps.sitemanager.model.Theme;
import com.ralvidor.apps.sitemanager.widget.ButtonApperanceWebView;
import com.sohu.zhan.zhanmanager.R;

public class ButtonAppearanceActivity extends BaseActivity implements OnActionBarInterActionListener {

    public static final int TYPE_LINK = 1;
    public static final int TYPE_ICON = 2;
    public static final int TYPE_BUTTON = 3;

    Toolbar toolbar;
    TextView nameView;
    ButtonApperanceWebView webView;
    String url;

    int mode;

    ButtonValue buttonValue;
    Theme theme;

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

        setContentView(R.layout.activity_button_appearance);
        initViews();
        initData();
    }


    private void initViews() {
        initToolbar();
        ActionBarUtil.updateActionBar(this, 1);
        nameView = (TextView) findViewById(R.id.tv_name);
        webView = (ButtonApperanceWebView) findViewById(R.id.wv_appearance);
    }

    private void initData() {

        theme = (Theme)getIntent().getSerializableExtra("link_origin");
        if (theme != null){
            loadLinkStyleUrl();
        }else{
            buttonValue = (ButtonValue) getIntent().getSerializableExtra("btn_icon_origin");
            if (buttonValue != null){
                loadIconUrl();
            }else{
                //TYPE_BUTTON
                buttonValue = (ButtonValue) getIntent().getSerializableExtra("btn_type_origin");
                if (buttonValue != null){
                    loadButtonStyleUrl();
                }
            }
       }

        if (url != null){
            webView.loadUrl(url);
        }
    }

    private void loadButtonStyleUrl() {
        mode = TYPE_BUTTON;
        url = System.getProperty("app.server", "http://www.sitebuilder.example") + "/ui/widget-button-style?value="+ Uri.encode(JsonHelper.toJson(buttonValue));
    }

    private void loadLinkStyleUrl() {
        mode = TYPE_LINK;
        url = System.getProperty("app.server", "http://www.sitebuilder.example") + "/ui/widget-link-style?value="+ Uri.encode(JsonHelper.toJson(theme));
    }

    private void loadIconUrl() {
        mode = TYPE_ICON;
        nameView.setText("");
        url = System.getProperty("app.server", "http://www.sitebuilder.example") + "/ui/widget-icon-select?value="+ buttonValue.icon;
    }

    @Override
    public void onActionMenu() {}

    @Override
    public void onActionBack() {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onActionDone() {
        Intent intent = new Intent();
        switch( mode ){
            case TYPE_LINK:
                fetchLinkStyle(intent);
                break;
            case TYPE_ICON:
                fetchIconValue(intent);
                break;
            case TYPE_BUTTON:
                fetchButtonStyle(intent);
                break;
        }
    }

    public void applyButtonValue(ButtonValue value) {
        webView.evaluate("SOHUZ.widget.button_style.set_value(" + JsonHelper.toJson( value ) + ")", null );
    }

    public void fetchButtonStyle(Intent intent) {
        webView.evaluate("SOHUZ.widget.button_style.get_value()", new ButtonStyleCallback(this, intent) );
    }

    public void fetchIconValue(Intent intent) {
        webView.evaluate("SOHUZ.widget.icon_select.get_value()", new IconValueCallback(this, intent) );
    }

    public void fetchLinkStyle(Intent intent) {
        webView.evaluate("SOHUZ.widget.link_style.get_value()", new LinkStyleCallback(this, intent));
    }

}
