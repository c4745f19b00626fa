/*
 * Rich-text editor for one text component of a site. It receives a Site and a WebWidget<TextValue>
 * through intent extras and loads the widget's HTML into a RichEditor. Bold, italic and underline
 * act on the editor directly. Align, size, line height, text color and background color share one
 * PopupToast: showPopup refills it with a different layout and adapter for each icon, and
 * toggleToastWindow shows or hides it against the tapped icon. Links are chosen in
 * LinkChooseActivity and inserted when it returns. Done asks the editor for its HTML, and the
 * RichHtmlResultBridge callback writes that HTML into the widget and returns it as the OK result.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;

import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.adapter.AlignPopupAdapter;
import com.ralvidor.apps.sitemanager.adapter.ColorPickerPopup;
import com.ralvidor.apps.sitemanager.adapter.ListPopupAdapter;
import com.ralvidor.apps.sitemanager.model.LinkItem;
import com.ralvidor.apps.sitemanager.model.TextValue;
import com.ralvidor.apps.sitemanager.model.WebWidget;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.utils.SoftKeyboardUtil;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.widget.PopupToast;
import com.ralvidor.apps.sitemanager.widget.RichEditor;
import com.ralvidor.apps.sitemanager.widget.SplitLinearLayout;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class RichTextEditActivity extends BaseActivity implements OnActionBarInterActionListener {


    /**
     * Keys that showPopup maps to the five popup builders; any other key makes it throw.
     */
    static final String KEY_ALIGN = "align";
    static final String KEY_TEXT_SIZE = "text_size";
    static final String KEY_LINE_SIZE = "line_size";
    static final String KEY_TEXT_COLOR = "text_color";
    static final String KEY_BACK_COLOR = "back_color";

    SplitLinearLayout optionBar;
    RichEditor editor;

    View boldView;
    View italicView;
    View underlineView;
    View alignView;
    View sizeView;
    View lineSizeView;
    View colorView;
    View backColorView;
    View linkEditView;

    /**
     * Single popup shared by all five option icons; it is null until the first showPopup call
     * creates it.
     */
    PopupToast popupToast;
    Toolbar toolbar;
    /**
     * The icon the shared popup was last shown against. It is compared by reference to decide
     * between switching to a new anchor and toggling the same popup.
     */
    View currentAnchor;
    /**
     * The component being edited. The bridge replaces its value.richtext in place, and the same
     * object is sent back as the result.
     */
    WebWidget<TextValue> widget;
    Site site;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        Bundle extras = getIntent().getExtras();
        // Both the extras bundle and the widget are required; if either is missing, creation stops
        // with IllegalStateException before any layout is set.
        if (extras == null) {
            throw new IllegalStateException("Component text data must be passed");
        }
        site = Parcels.unwrap(extras.getParcelable("site"));
        widget = (WebWidget<TextValue>) extras.getSerializable("text_edit_origin");
        if (widget == null) {
            throw new IllegalStateException("Component text data must be passed");
        }

        // A null richtext becomes an empty string, so setEditorHtml loads an empty document
        // instead of null.
        if (widget.value.richtext == null) {
            widget.value.richtext = "";
        }

        setContentView(R.layout.activity_rich_text_edit);
        optionBar = (SplitLinearLayout)findViewById(R.id.sl_txt_op_bar);
        editor = (RichEditor) findViewById(R.id.re_txt_preview);
        // The bridge is registered before setEditorHtml runs, so script in the loaded page can
        // reach REC.onHtmlResult.
        editor.addJavascriptInterface(new RichHtmlResultBridge(), "REC");
        boldView = findViewById(R.id.iv_txt_bold);
        italicView = findViewById(R.id.iv_txt_italic);
        underlineView = findViewById(R.id.iv_txt_underline);
        alignView = findViewById(R.id.iv_txt_align);
        sizeView = findViewById(R.id.iv_txt_size);
        lineSizeView = findViewById(R.id.iv_txt_line_size);
        colorView = findViewById(R.id.iv_txt_color);
        backColorView = findViewById(R.id.iv_txt_back_color);
        linkEditView = findViewById(R.id.ll_link_edit);
        initToolbar();
        ActionBarUtil.updateActionBar(this, 1);
        bindClickListeners();
        setEditorHtml();
    }

    private void setEditorHtml() {
        editor.setHtml(widget.value.richtext);
    }

    public void initToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    private void bindClickListeners() {

        boldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setBold();
            }
        });

        italicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setItalic();
            }
        });

        underlineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setUnderline();
            }
        });

        alignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showPopup also creates the popup on first use. Calling toggleToastWindow before
                // it on the first tap would therefore hit a null popupToast.
                showPopup(KEY_ALIGN, v);
                toggleToastWindow(v);
            }
        });

        sizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(KEY_TEXT_SIZE, v);
                toggleToastWindow(v);
            }
        });

        lineSizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(KEY_LINE_SIZE, v);
                toggleToastWindow(v);
            }
        });

        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(KEY_TEXT_COLOR, v);
                toggleToastWindow(v);
            }
        });

        backColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(KEY_BACK_COLOR, v);
                toggleToastWindow(v);
            }
        });

        linkEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RichTextEditActivity.this, LinkChooseActivity.class);
                intent.putExtra("site", Parcels.wrap(site));
                // Request code 2 is the value onActivityResult matches to route the chosen link
                // back into the editor.
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, and so are request codes other than 2.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: {
                    handleLinkResult(data);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    private void handleLinkResult(Intent data) {
        if (data != null) {
            // Expects a Serializable LinkItem under "link_result"; it is logged and then handed to
            // the editor for insertion.
            LinkItem item = (LinkItem) data.getExtras().getSerializable("link_result");
            LogUtil.d(item.toString());
            editor.insertLinkItem(item);
        }
    }

    /**
     * Reuses the popup that showPopup has already created and switches it to the normal layout
     * with three entries. The entry text picks the alignment: "left" and "center" match exactly,
     * and anything else, here "right", aligns right. Picking an entry also dismisses the popup.
     */
    private PopupToast createAlignPopup() {

        popupToast.setLayout(R.layout.ppw_toast_normal);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String align = parent.getAdapter().getItem(position).toString();
                if ("left".equals(align)) {
                    editor.alignLeft();
                } else if ("center".equals(align)) {
                    editor.alignCenter();
                } else {
                    editor.alignRight();
                }
                popupToast.dismiss();
            }
        };
        // Each list cell is a square, with both sides taken from the same icon dimension resource.
        int width = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_normal_size);
        int height = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_normal_size);
        ListPopupAdapter adapter = new AlignPopupAdapter(this, listener, width, height);
        List<String> content = new ArrayList<>();
        content.add("left");
        content.add("center");
        content.add("right");
        adapter.setData(content);

        popupToast.setAdapter(adapter);
        return popupToast;
    }

    /**
     * Size entries are strings parsed with Integer.valueOf on tap; for example, picking "24"
     * passes 24 to setEditorFontSize. The popup closes after the pick.
     */
    private PopupToast createTextSizePopup() {
        popupToast.setLayout(R.layout.ppw_toast_normal);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String size = parent.getAdapter().getItem(position).toString();
                editor.setEditorFontSize(Integer.valueOf(size));
                popupToast.dismiss();
            }
        };

        int width = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_normal_size);
        int height = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_normal_size);
        ListPopupAdapter adapter = new ListPopupAdapter(this, listener, width, height);
        List<String> data = new ArrayList<>();
        data.add("12");
        data.add("14");
        data.add("16");
        data.add("18");
        data.add("24");
        data.add("32");
        data.add("48");
        adapter.setData(data);
        popupToast.setAdapter(adapter);
        return popupToast;
    }

    /**
     * Line heights are parsed as floats; for example, "1.5" becomes 1.5f for setLineHeight. This
     * listener does not dismiss the popup after a pick.
     */
    private PopupToast createLineSizePopup() {

        popupToast.setLayout(R.layout.ppw_toast_normal);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String size = parent.getAdapter().getItem(position).toString();
                editor.setLineHeight(Float.valueOf(size));
            }
        };
        int width = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_normal_size);
        int height = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_normal_size);
        ListPopupAdapter adapter = new ListPopupAdapter(this, listener, width, height);
        List<String> data = new ArrayList<>();
        data.add("1.0");
        data.add("1.5");
        data.add("2.0");
        data.add("2.5");
        data.add("3.0");
        adapter.setData(data);
        popupToast.setAdapter(adapter);
        return popupToast;
    }

    /**
     * The color layout is used with a ColorPickerPopup, whose callback receives an int color that
     * is forwarded to setTextColor.
     */
    private PopupToast createTextColorPopup() {

        popupToast.setLayout(R.layout.ppw_toast_color);
        ColorPickerPopup.ColorListener listener = new ColorPickerPopup.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                editor.setTextColor(color);
            }
        };
        int width = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_color_size);
        int height = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_color_size);
        ColorPickerPopup picker = new ColorPickerPopup(this, listener, width, height);
        popupToast.setAdapter(picker);
        return popupToast;
    }

    /**
     * Same shape as the text color builder, but the chosen color goes to setTextBackgroundColor.
     */
    private PopupToast createBackColorPopup() {
        popupToast.setLayout(R.layout.ppw_toast_color);
        ColorPickerPopup.ColorListener listener = new ColorPickerPopup.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                editor.setTextBackgroundColor(color);
            }
        };
        int width = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_color_size);
        int height = (int) getResources().getDimension(R.dimen.fragment_text_edit_pop_window_icon_color_size);
        ColorPickerPopup picker = new ColorPickerPopup(this, listener, width, height);
        popupToast.setAdapter(picker);
        return popupToast;
    }

    /**
     * Tapping a different icon closes the popup and reopens it against the new icon; tapping the
     * same icon again flips it between shown and hidden. currentAnchor is updated only at the end,
     * so the first tap after start, with currentAnchor still null, counts as a switch.
     */
    public void toggleToastWindow(View widget) {

        if (currentAnchor != widget) {
            popupToast.dismiss();
            popupToast.show(widget);
        } else {
            if (popupToast.isShowing()) {
                popupToast.dismiss();
            } else {
                popupToast.show(widget);
            }
        }
        currentAnchor = widget;
    }

    /**
     * Creates the shared popup on the first call and closes it when the anchor has changed. It
     * then installs a touch interceptor and lets the builder for the key swap in the layout and
     * adapter. The same popupToast instance is returned for every key. An unknown key throws
     * IllegalArgumentException only after the interceptor has been installed.
     */
    public PopupToast showPopup(String key, View anchor) {

        PopupToast popup;
        if (popupToast == null) {
            popupToast = new PopupToast(this, R.layout.ppw_toast_normal);
        }
        if (currentAnchor != anchor) {
            popupToast.dismiss();
        }
        popupToast.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup, or on one of the five popup icons, closes it and
                // consumes the event. Any other touch is passed on to the popup's own views.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE
                        || isTouchOnPopupIcon(event)) {
                    popupToast.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });

        if (key.equals(KEY_ALIGN)) {

            popup = createAlignPopup();

        } else if (key.equals(KEY_TEXT_SIZE)) {
            popup = createTextSizePopup();
        } else if (key.equals(KEY_LINE_SIZE)) {
            popup = createLineSizePopup();
        } else if (key.equals(KEY_TEXT_COLOR)) {
            popup = createTextColorPopup();
        } else if (key.equals(KEY_BACK_COLOR)) {
            popup = createBackColorPopup();
        } else {
            throw new IllegalArgumentException();
        }

        return popup;
    }

    /**
     * Compares the raw event coordinates with each popup icon's visible rectangle from
     * getGlobalVisibleRect. Only direct children of the option bar that are one of the five popup
     * icons are checked. An icon with no visible area is skipped, because getGlobalVisibleRect
     * returns false for it.
     */
    private boolean isTouchOnPopupIcon(MotionEvent event) {

        boolean onIcon = false;

        float x = event.getRawX();
        float y = event.getRawY();

        Rect iconRect = new Rect();

        for (int i = 0; i < optionBar.getChildCount(); i++) {
            View child = optionBar.getChildAt(i);
            if (child == alignView || child == sizeView
                    || child == lineSizeView || child == colorView
                    || child == backColorView) {
                if (child.getGlobalVisibleRect(iconRect)) {
                    if (iconRect.contains((int) x, (int) y)) {
                        onIcon = true;
                        break;

                    }
                }
            }
        }

        return onIcon;
    }

    @Override
    public void onActionDone() {

        // The HTML returned by getHtml is not read here. The OK result is set only when
        // onHtmlResult arrives on the REC bridge.
        SoftKeyboardUtil.hideIfNecessary(this, editor.getWindowToken());
        editor.getHtml();

    }

    @Override
    public void onActionBack() {
        SoftKeyboardUtil.hideIfNecessary(this, editor.getWindowToken());
        // Cancelling returns RESULT_CANCELED with no intent, so no edited HTML reaches the caller.
        setResult(Activity.RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onActionMenu() {

    }
    /**
     * Exposed to the editor's page under the name REC. onHtmlResult runs on a WebView background
     * thread. It stores the HTML on the widget and returns the whole widget under
     * "text_edit_result" before finishing.
     */
    public class RichHtmlResultBridge {

        @JavascriptInterface
        public void onHtmlResult(String richtext) {
            widget.value.richtext = richtext;
            Intent intent = new Intent();
            intent.putExtra("text_edit_result", widget);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
