package com.ralvidor.apps.sitemanager.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Choosing a page in the link editor's list: it becomes the selection, the list closes.
 */
public class PageItemClickListener implements AdapterView.OnItemClickListener {

    private final LinkEditor editor;

    public PageItemClickListener(LinkEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        editor.pageList.selectPosition(position);
        editor.pageList.updateHeaderTitle();
        editor.pageList.collapse();
        if (editor.linkChangeListener != null) {
            editor.linkChangeListener.onLinkChanged(editor.getLink());
        }
    }
}
