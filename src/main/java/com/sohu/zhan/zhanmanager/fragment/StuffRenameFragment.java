/*
 * Dialog with an edit box prefilled with the old name, plus confirm and cancel buttons in the
 * bundled font, that tells the listener given at construction which button was pressed. The
 * listener and old title live only in fields, so a copy rebuilt by the system through the empty
 * constructor shows an empty box, and its buttons only close it. Each callback receives the
 * fragment itself rather than the typed text.
 */
package com.sohu.zhan.zhanmanager.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

/**
 * 改名字的Dialog
 */
public class StuffRenameFragment extends DialogFragment {

    public static final String TAG = StuffRenameFragment.class.getSimpleName();

    /**
     * Callbacks for the calling screen; each receives this dialog fragment, so the handler can
     * reach the dialog and its views.
     */
    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    private NoticeDialogListener mListener;//由界面实现这个接口，用户点击确定或取消时调用
    private String mOldTitle;//旧名字

    /**
     * Used when the system recreates the dialog; state is held only in fields, not in arguments,
     * so such a dialog has no listener or old title.
     */
    public StuffRenameFragment() {
        super();
    }

    /**
     * Stores the listener and the current name that onCreateDialog uses to fill the box and route
     * button clicks.
     */
    public StuffRenameFragment(NoticeDialogListener listener, String oldTitle) {
        super();
        mListener = listener;
        mOldTitle = oldTitle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the dialog, not a container, hosts the view.
        View view = inflater.inflate(R.layout.fragment_dialog_rename, null);
        assert view != null;
        EditText nameImport = (EditText) view.findViewById(R.id.dialog_rename);
        nameImport.setTypeface(TypefaceSpan.getTypeface(getActivity(), "FZZhongDengXian.ttf"));
        // A null old title, as in a dialog rebuilt by the system, leaves the box empty.
        nameImport.setText(mOldTitle);

        // Button labels are spannable strings so they can use the same font as the edit box; each
        // span covers the whole label.
        SpannableString ok = new SpannableString("确定");
        ok.setSpan(new TypefaceSpan(getActivity(), "FZZhongDengXian.ttf"), 0, ok.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString cancel = new SpannableString("取消");
        cancel.setSpan(new TypefaceSpan(getActivity(), "FZZhongDengXian.ttf"), 0, cancel.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setView(view)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A dialog recreated by the system has no listener; its buttons only close it.
                        if (mListener != null) {
                            mListener.onDialogPositiveClick(StuffRenameFragment.this);
                        }
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mListener != null) {
                            mListener.onDialogNegativeClick(StuffRenameFragment.this);
                        }
                    }
                });
        return builder.create();
    }
}
