/*
 * Lets the user rename a page. The current name and the page's position come in as extras and the
 * name is shown in an edit field; on done, the edited text and the same position go back with
 * RESULT_OK. Back cancels instead, and both paths hide the soft keyboard before finishing.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.utils.SoftKeyboardUtil;
import com.sohu.zhan.zhanmanager.R;

/**
 * 页面更名Activity
 */
public class PageNameEditActivity extends BaseActivity implements OnActionBarInterActionListener{

    Toolbar toolbar;
    EditText nameEditText;
    String originName;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_page_name_edit);
        originName = getIntent().getStringExtra("page_name_origin");
        // Position is -1 when the caller sends none. It is not used here, only echoed back so the
        // caller can match the result to its page.
        position = getIntent().getIntExtra("page_name_position", -1);
        initViews();
    }

    private void initViews() {
        initToolbar();
        ActionBarUtil.updateActionBar(this, 1);
        nameEditText = (EditText) findViewById(R.id.et_page_name);
        nameEditText.setText(originName);

    }

    public void initToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    @Override
    public void onActionBack() {
        // No data intent is sent on cancel, so the caller only sees RESULT_CANCELED.
        setResult(RESULT_CANCELED, null);
        SoftKeyboardUtil.hideIfNecessary(this, nameEditText.getWindowToken());
        finish();
    }

    @Override
    public void onActionMenu() {

    }

    @Override
    public void onActionDone() {
        // The text is returned as typed, including an empty string; no trimming or validation
        // happens here.
        originName = nameEditText.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("page_name_result", originName);
        intent.putExtra("page_name_position", position);
        setResult(RESULT_OK, intent);
        SoftKeyboardUtil.hideIfNecessary(this, nameEditText.getWindowToken());
        finish();
    }

}
