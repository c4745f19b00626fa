/*
 * Reports the link editor's current link to its change listener after every edit of the URL text;
 * the before and during hooks are left empty.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells the link editor's listener of each change to the typed URL.
 */
public class UrlTextWatcher implements TextWatcher {

    private final LinkEditor editor;

    public UrlTextWatcher(LinkEditor editor) {
        this.editor = editor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reports only while the URL category is selected and a listener is set; edits made at
        // other times pass silently.
        if (editor.linkChangeListener != null && editor.categoryUrlView.isSelected()) {
            editor.linkChangeListener.onLinkChanged(editor.getLink());
        }
    }
}
