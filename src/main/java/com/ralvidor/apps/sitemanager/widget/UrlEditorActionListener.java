/*
 * Closes the soft keyboard on any editor action from the URL field, using the input method service
 * from the link editor's context and the field's window token.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The keyboard's action on the URL field closes the keyboard.
 */
public class UrlEditorActionListener implements TextView.OnEditorActionListener {

    private final LinkEditor editor;

    public UrlEditorActionListener(LinkEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        ((InputMethodManager) editor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
        // True marks the action as handled, whatever its action id.
        return true;
    }
}
