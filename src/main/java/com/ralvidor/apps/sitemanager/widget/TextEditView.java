/*
 * A labelled input row inflated from item_text_edit, whose label, hint, input kind and EditText id
 * come from styled attributes. The input-kind integer selects an Android input type and, for kinds
 * 1, 3 and 4, a length cap of 11, 6 or 19 characters. validate picks its rule from the label text
 * shown, not from the input kind. Phone, postcode and bank-card labels need their digit pattern,
 * and any other label needs non-blank text. On failure, validate shows a toast built from the
 * label.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.SitemanagerStyles;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.zhan.zhanmanager.R;

public class TextEditView extends LinearLayout {
    public static final String PHONE_LABEL = "联系电话";
    public static final String POSTCODE_LABEL = "邮政编码";
    public static final String BANK_CARD_LABEL = "银行卡号";
    /**
     * String.matches requires the whole string to match, so exactly eleven digits pass and
     * "1380013800" (ten digits) fails.
     */
    private static final String PHONE_PATTERN = "\\d{11}";
    private static final String POSTCODE_PATTERN = "\\d{6}";
    /**
     * Examples under String.matches: a run of 16 digits matches the first alternative and a run of
     * 19 digits matches the second.
     */
    private static final String BANK_CARD_PATTERN = "^\\d{16}|\\d{19}$";

    private TextView labelView;
    private EditText inputView;

    public TextEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        applyAttributes(context, attrs);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        View rootView = View.inflate(context, R.layout.item_text_edit, this);
        labelView = (TextView) rootView.findViewById(R.id.text_edit_text);
        inputView = (EditText) rootView.findViewById(R.id.text_edit_edit);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, SitemanagerStyles.NavigationStyleable.TextEditView);
        String label = a.getString(0);
        String hint = a.getString(1);
        int inputType = a.getInteger(2, 0);
        // Index 3 gives the id to assign to the EditText; after this, the EditText is found by
        // that id rather than by its id in the layout.
        int id = a.getInteger(3, 0);
        a.recycle();

        inputView.setId(id);
        labelView.setText(label);
        inputView.setHint(hint);
        // Kind values outside 0 to 4 keep the input type set in the layout.
        switch (inputType) {
            case 0:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 1:
                inputView.setInputType(InputType.TYPE_CLASS_PHONE);
                // setFilters replaces every existing filter, so the length cap is the only filter
                // on the field.
                inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
                break;
            case 2:
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
                break;
            case 4:
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
                break;
            default:
                break;
        }
    }

    public String getEditText() {
        return inputView.getText().toString();
    }

    public void setEditText(String text) {
        inputView.setText(text);
    }

    public boolean validate() {
        // The text is trimmed first, so " 13800138000 " passes the phone rule and input made only
        // of spaces counts as empty.
        String text = inputView.getText().toString().trim();
        boolean isValid = false;
        // A String switch compares with equals, so the label must match one of the constants
        // exactly to get its digit rule.
        switch (labelView.getText().toString()) {
            case PHONE_LABEL:
                if (text.matches(PHONE_PATTERN)) {
                    isValid = true;
                } else {
                    showInvalidToast();
                }
                break;
            case POSTCODE_LABEL:
                if (text.matches(POSTCODE_PATTERN)) {
                    isValid = true;
                } else {
                    showInvalidToast();
                }
                break;
            case BANK_CARD_LABEL:
                if (text.matches(BANK_CARD_PATTERN)) {
                    isValid = true;
                } else {
                    showInvalidToast();
                }
                break;
            default:
                if (TextUtils.isEmpty(text)) {
                    showInvalidToast();
                } else {
                    isValid = true;
                }
                break;
        }
        return isValid;
    }

    private void showInvalidToast() {
        // The message is the label text followed by the fixed suffix string.
        String tip = String.format("%s不正确", labelView.getText().toString());
        ToastUtil.showMessage(this.getContext(), tip);
    }
}
