package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.zhan.zhanmanager.R;

public class DescriptionEditActivity extends BaseActivity implements OnActionBarInterActionListener {

    Toolbar toolbar;
    EditText textEdit;

    String text;   // input text content
    String hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)){
            ActivityThemeHelper.applyTheme(this);
        }

        if( getIntent().getExtras() == null ) {
            throw new IllegalStateException( "Label and must be passed");
        }

        text = getIntent().getStringExtra( "descri_text_origin" );

        setContentView(R.layout.activity_description_edit);
        initToolbar();
        ActionBarUtil.updateActionBar(this, 1);
        initViews();
        fillText();
    }


    private void initViews() {
        textEdit = (EditText) findViewById(R.id.et_text);
    }

    private void fillText() {
        if(text != null){
            textEdit.setText(text);
            textEdit.setSelection(textEdit.length());
        }
    }

    public void initToolbar(){
        if (toolbar == null){
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    @Override
    public void onActionMenu() {
    }

    @Override
    public void onActionDone() {

        text = textEdit.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("descri_text_result", text );
        setResult( RESULT_OK, intent );
        finish();
    }

    @Override
    public void onActionBack() {

        setResult(RESULT_CANCELED);
        finish();
    }
}
