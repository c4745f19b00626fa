/*
 * Edits the rich text of a link widget in a RichEditor web view, with bold, italic, underline and
 * two color buttons plus a link bar. Replies with request code 2 replace the link fields and code
 * 7 the theme; both are read from the "link_result" extra. The two color buttons share one
 * PopupToast: createPopup fills it with a text or background color picker, and toggleToastWindow
 * shows or hides it beside the tapped button. Done does not finish directly: it asks the editor
 * for its HTML, and HtmlBridge.onHtmlResult stores that HTML, returns the widget with RESULT_OK
 * and finishes.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.adapter.ColorPickerPopup;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.utils.SoftKeyboardUtil;
import com.ralvidor.apps.sitemanager.model.LinkItem;
import com.ralvidor.apps.sitemanager.model.Theme;
import com.ralvidor.apps.sitemanager.model.WebWidget;
import com.ralvidor.apps.sitemanager.widget.PopupToast;
import com.ralvidor.apps.sitemanager.widget.RichEditor;
import com.ralvidor.apps.sitemanager.widget.SplitLinearLayout;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import org.parceler.Parcels;

public class LinkEditActivity extends BaseActivity implements OnActionBarInterActionListener {
    /**
     * These are the keys createPopup accepts; any other string makes it throw
     * IllegalArgumentException.
     */
    static final String TEXT_COLOR = "text_color";
    static final String BACK_COLOR = "back_color";

    SplitLinearLayout opBar;
    RichEditor preview;
    TextView linkText;

    View boldButton;
    View italicButton;
    View underlineButton;
    View colorButton;
    View backColorButton;
    View linkEditView;
    View styleEditBar;

    PopupToast popupWindow;

    Toolbar toolbar;

    View anchorView;

    /**
     * Read from "link_origin". Its value is edited in place and returned whole in
     * HtmlBridge.onHtmlResult.
     */
    WebWidget<LinkItem> linkWidget;

    Site site;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        if (getIntent().getExtras() == null) {
            throw new IllegalStateException("LinkItem must be passed");
        }
        site = (Site) Parcels.unwrap(getIntent().getExtras().getParcelable("site"));
        linkWidget = (WebWidget<LinkItem>) getIntent().getExtras().getSerializable("link_origin");

        if (linkWidget != null) {
            // A null text becomes empty, so setHtml in loadHtml receives a string.
            if (linkWidget.value.text == null) {
                linkWidget.value.text = "";
            }
        }
        setContentView(R.layout.activity_link_edit);
        opBar = (SplitLinearLayout) findViewById(R.id.sl_txt_op_bar);
        preview = (RichEditor) findViewById(R.id.re_txt_preview);
        // Page script can call the bridge's @JavascriptInterface methods under the name REC; this
        // is how the edited HTML comes back after onActionDone.
        preview.addJavascriptInterface(new HtmlBridge(), "REC");
        linkText = (TextView) findViewById(R.id.tv_link_content);
        boldButton = findViewById(R.id.iv_txt_bold);
        italicButton = findViewById(R.id.iv_txt_italic);
        underlineButton = findViewById(R.id.iv_txt_underline);
        colorButton = findViewById(R.id.iv_txt_color);
        backColorButton = findViewById(R.id.iv_txt_back_color);
        linkEditView = findViewById(R.id.ll_link_edit);
        styleEditBar = findViewById(R.id.ll_style_edit_bar);
        setupToolbar();
        ActionBarUtil.updateActionBar(this, 1);
        bindStyleButtons();
        loadHtml();
    }

    private void loadHtml() {
        preview.setHtml(linkWidget.value.text);
        if (linkWidget.value.linkResName != null) {
            linkText.setText(linkWidget.value.linkResName);
        }
    }

    private void refreshLinkText() {
        // As in loadHtml, a null name keeps the previous label, so a result with no name does not
        // blank it.
        if (linkWidget.value.linkResName != null) {
            linkText.setText(linkWidget.value.linkResName);
        }
    }

    public void setupToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    private void bindStyleButtons() {
        boldButton.setOnClickListener(new BoldClickListener(this));

        italicButton.setOnClickListener(new ItalicClickListener(this));

        underlineButton.setOnClickListener(new UnderlineClickListener(this));

        colorButton.setOnClickListener(new TextColorClickListener(this));

        backColorButton.setOnClickListener(new BackColorClickListener(this));

        linkEditView.setOnClickListener(new LinkEditClickListener(this));

        styleEditBar.setOnClickListener(new StyleBarClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                applyLinkResult(data);
            }
            if (requestCode == 7) {
                applyThemeResult(data);
            }
        }
    }

    private void applyThemeResult(Intent data) {
        if (data != null) {
            // Theme replies reuse the "link_result" key but carry a Theme, so only its theme field
            // is copied.
            Theme themeResult = (Theme) data.getExtras().getSerializable("link_result");
            linkWidget.value.theme = themeResult.theme;
        }
        refreshLinkText();
    }

    private void applyLinkResult(Intent data) {
        if (data != null) {
            LinkItem linkResult = (LinkItem) data.getExtras().getSerializable("link_result");
            linkWidget.value.linkResType = linkResult.linkResType;
            linkWidget.value.linkResTypeName = linkResult.linkResTypeName;
            linkWidget.value.linkResId = linkResult.linkResId;
            // theme and link are copied only when non-null, so a result without them keeps the
            // current values. The other fields, linkResName included, are overwritten even with
            // null.
            if (linkResult.theme != null) {
                linkWidget.value.theme = linkResult.theme;
            }
            linkWidget.value.linkResName = linkResult.linkResName;
            if (linkResult.link != null) {
                linkWidget.value.link = linkResult.link;
            }
        }
        refreshLinkText();
    }

    private PopupToast buildTextColorPopup() {
        // popupWindow must already exist, which createPopup ensures before calling this. Its
        // content is rebuilt on every call, so switching between the two color buttons swaps the
        // picker.
        popupWindow.setContentLayout(R.layout.ppw_toast_color);
        TextColorSelectListener mListener = new TextColorSelectListener(this);
        int w = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_color_size);
        int h = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_color_size);
        ColorPickerPopup view = new ColorPickerPopup(this, mListener, w, h);
        popupWindow.setColorPicker(view);
        return popupWindow;
    }

    private PopupToast buildBackColorPopup() {
        popupWindow.setContentLayout(R.layout.ppw_toast_color);
        BackColorSelectListener mListener = new BackColorSelectListener(this);
        int w = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_color_size);
        int h = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_color_size);
        ColorPickerPopup view = new ColorPickerPopup(this, mListener, w, h);
        popupWindow.setColorPicker(view);
        return popupWindow;
    }

    public void toggleToastWindow(View view) {
        // A new anchor dismisses the popup and reshows it there. The same anchor toggles it, so a
        // second tap on one button hides it. anchorView is updated last, so the next call compares
        // against this tap.
        if (anchorView != view) {
            popupWindow.dismiss();
            popupWindow.showAt(view);
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();    // Dismiss popups
            } else {
                popupWindow.showAt(view);
            }
        }
        anchorView = view;
    }

    public PopupToast createPopup(String btn, View anchor) {
        // One PopupToast is created on first use and then reused for both color buttons.
        if (popupWindow == null) {
            popupWindow = new PopupToast(this, R.layout.ppw_toast_normal);
        }
        // A tap on a button other than anchorView closes the open popup before it is refilled.
        if (anchorView != anchor) {
            popupWindow.dismiss();
        }
        popupWindow.setTouchInterceptor(new ColorPopupTouchListener(this));
        PopupToast retPop;
        if (btn.equals(TEXT_COLOR)) {
            retPop = buildTextColorPopup();
        } else if (btn.equals(BACK_COLOR)) {
            retPop = buildBackColorPopup();
        } else {
            throw new IllegalArgumentException();
        }
        return retPop;
    }

    /**
     * Compares the touch's raw screen coordinates with each color button's global visible
     * rectangle, both in screen space. Only colorButton and backColorButton among opBar's direct
     * children count, and a fully hidden button, whose getGlobalVisibleRect returns false, never
     * matches. For example, a button spanning x 100 to 160 and y 50 to 110 gives true for a touch
     * at (120, 80).
     */
    boolean isTouchInsideColorButtons(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        boolean outsideColorButtons = false;

        android.graphics.Rect rect = new android.graphics.Rect();
        for (int idx = 0; idx < opBar.getChildCount(); idx++) {
            View view = opBar.getChildAt(idx);
            if (view == colorButton || view == backColorButton) {
                if (view.getGlobalVisibleRect(rect)) {
                    if (rect.contains((int) x, (int) y)) {
                        outsideColorButtons = true;
                    }
                }
            }
        }
        return outsideColorButtons;
    }

    @Override
    public void onActionDone() {
        // The keyboard is hidden first. getHtml only requests the HTML; the result is set and the
        // screen finished later, in HtmlBridge.onHtmlResult.
        SoftKeyboardUtil.hideIfNecessary(this, preview.getWindowToken());
        preview.getHtml();
    }

    @Override
    public void onActionBack() {
        SoftKeyboardUtil.hideIfNecessary(this, preview.getWindowToken());
        // Cancelling returns no data, so edits made to linkWidget here are not handed back.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onActionMenu() {

    }
    public class HtmlBridge {
        @JavascriptInterface
        public void onHtmlResult(String html) {
            linkWidget.value.text = html;
            Intent result = new Intent();
            result.putExtra("link_result", linkWidget);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    public static final String TEXT_EDIT = "text_edit";
}
