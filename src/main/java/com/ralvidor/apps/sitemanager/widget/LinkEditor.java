/*
 * A three-way link picker for a LinkItem: the user chooses a page from a dropdown list, types a
 * URL, or chooses no link. The constructor inflates the layout and wires the listeners. setLinks
 * supplies the Page list, setLink selects the category (and page row) for an existing link, and
 * getLink reads the chosen category back into the same LinkItem held in the link field. The
 * current category exists only as the selected flags of the three category TextViews, and the
 * select methods keep those flags exclusive. setLinks must run before setLink is given a type-3
 * link, because the page search walks the pages field.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.adapter.LinkListBaseAdapter;
import com.ralvidor.apps.sitemanager.model.LinkItem;
import com.sohu.sdk.models.Page;
import com.sohu.zhan.zhanmanager.R;

import java.util.List;

public class LinkEditor extends LinearLayout implements View.OnClickListener {
    /**
     * Callback type for link changes, stored by setOnLinkChangeListener in linkChangeListener.
     */
    public interface OnLinkChangeListener {
        public void onLinkChanged(LinkItem newLink);
    }

    /**
     * bindHolder indexes the enclosing editor's pages field, not data of its own, so rows can only
     * be bound once setLinks has stored a list covering every position the adapter reports.
     */
    public class PageAdapter extends LinkListBaseAdapter {

        public PageAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public void bindHolder(LinkListBaseAdapter.LinkHolder holder, int position) {
            String title = pages.get(position).pageTitle;
            // A null page title shows as an empty row label.
            holder.mTvLinkName.setText(title == null ? "" : title);
        }
    }

    Context context;
    LayoutInflater inflater;

    View layoutView;
    /**
     * Cleared when getLink reads the no-link category, and set again by the page and URL branches
     * of getLink, by setShowLink and by the constructor. While it is false, setLink goes straight
     * to the no-link category, whatever the link holds.
     */
    boolean showLink;

    /**
     * Edited in place by getLink, so any caller still holding the object passed to setLink sees
     * those edits.
     */
    LinkItem link;

    // panes
    TextView categoryPageView, categoryUrlView, categoryNoLinkView;
    DropdownListView pageList;
    EditText urlEdit;

    // items adapter
    LinkListBaseAdapter adapter;
    /**
     * Shared with PageAdapter.bindHolder and searched by setLink; it stays null until setLinks is
     * called.
     */
    List<Page> pages;

    // callbacks
    OnLinkChangeListener linkChangeListener;

    public boolean isShowLink() {
        return showLink;
    }

    public void setShowLink(boolean showLink) {
        this.showLink = showLink;
    }

    // config
    final int layoutRes = R.layout.link_editor;

    public LinkEditor(Context context) {
        this(context, null);
    }

    public LinkEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        adapter = new PageAdapter(this.context);
        setContentView(layoutRes);

        // A new editor starts in the showing state, so the first setLink honours the link's own
        // type.
        showLink = true;
    }

    /**
     * Rewrites a link into the placeholder page form: type 3, empty id and name, the script
     * placeholder as its link, and theme t0. A new item is created when the input is null. A
     * non-null input is overwritten in place and returned. isEmptyLink reports the result as empty
     * because its linkResId is "".
     */
    public static LinkItem defaultPageLink(LinkItem link) {
        if (link == null) {
            link = new LinkItem();
            link.linkResType = 3;
            link.linkResTypeName = "页面";
            link.link = ":javascript;";
            link.linkResId = "";
            link.linkResName = "";
            link.theme = "t0";
        }
        else {
            link.linkResType = 3;
            link.linkResTypeName = "页面";
            link.link = ":javascript;";
            link.linkResId = "";
            link.linkResName = "";

            // hard coded theme: t0
            link.theme = "t0";
        }
        return link;
    }

    /**
     * A link can be kept unless it is a URL link without its URL.
     */
    public static boolean isValidLink(LinkItem link) {
        // Examples: a type-1 link with link "" gives false; a type-3 link with an empty id gives
        // true; null gives false.
        return link != null && (link.linkResType != 1 || !TextUtils.isEmpty(link.link));
    }

    public static boolean isPageOrUrlLink(LinkItem link) {
        if (link == null) {
            return false;
        }

        // Type 1 is the kind getLink writes for typed URLs, and type 3 is the kind it writes for
        // chosen pages.
        return link.linkResType == 1
                || link.linkResType == 3;
    }

    /**
     * Examples: type 3 with linkResId "0" or "" is empty; type 1 with an empty link is empty; a
     * non-null link of any other type is never empty.
     */
    public static boolean isEmptyLink(LinkItem link) {
        return link == null
                || (link.linkResType == 3
                && (TextUtils.isEmpty(link.linkResId) || link.linkResId.equals("0")))
				|| (link.linkResType == 1
				&& TextUtils.isEmpty(link.link));
    }

    /**
     * Every view is looked up before bindListeners runs, because the listeners are attached to
     * those fields.
     */
    private void setContentView(int resId) {
        if (resId == 0) {
            throw new IllegalArgumentException("invalidate res id");
        }
        // The layout is inflated without a parent, so its root gets no layout params from the
        // file; addView below supplies MATCH_PARENT in both directions.
        layoutView = inflater.inflate(resId, null);

        categoryPageView = (TextView) layoutView.findViewById(R.id.tv_link_category_page);
        categoryUrlView = (TextView) layoutView.findViewById(R.id.tv_link_category_url);
        categoryNoLinkView = (TextView) layoutView.findViewById(R.id.tv_link_category_no_link);
        urlEdit = (EditText) layoutView.findViewById(R.id.et_url_link);
        categoryPageView.setBackgroundResource(R.drawable.editor_link_cat_back);
        categoryUrlView.setBackgroundResource(R.drawable.editor_link_cat_back);

        // init list
        pageList = (DropdownListView) layoutView.findViewById(R.id.dv_link_list);
        // The list gets its own fresh PageAdapter; setAdapter can swap it later, and getAdapter
        // always reads whatever the list currently holds.
        pageList.setAdapter(new PageAdapter(context));

        bindListeners(layoutView);
        addView(layoutView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * The branch follows whichever category view is selected. Page: if a row is chosen, its URL,
     * id and title are copied into link (creating it if needed); with no row chosen, link is
     * returned as it is, possibly null. URL: the typed text becomes both link and name. No-link:
     * the placeholder page form is returned. No category selected: link is returned unchanged.
     */
    public LinkItem getLink() {
        LinkItem rs = null;
        if (categoryPageView.isSelected()) {
            Page selected = pageList.getSelectItem();
            if (selected != null) {
                if (link == null) {
                    link = new LinkItem();
                }
                link.linkResType = 3;
                link.linkResTypeName = "页面";
                link.link = selected.pageUrl;
                // The page id is stored as its decimal string form.
                link.linkResId = String.valueOf(selected.pageId);
                link.linkResName = selected.pageTitle;
                showLink = true;
            }
            rs = link;
        }
        else if (categoryUrlView.isSelected()) {
            if (link == null) {
                link = new LinkItem();
            }
            // A null Editable is read as an empty URL, which isEmptyLink then treats as empty.
            String editUrl = urlEdit.getText() == null ? "" : urlEdit.getText().toString();
            link.linkResType = 1;
            link.linkResTypeName = "URL";
            link.link = editUrl;
            link.linkResId = "0";
            link.linkResName = editUrl;
            showLink = true;
            rs = link;
        }
        else if (categoryNoLinkView.isSelected()) {
            showLink = false;
            // When link is null, defaultPageLink returns a new item that is not stored back into
            // the link field, so the next call builds another one.
            rs = defaultPageLink(link);
        }
        else {
            rs = link;
        }
        return rs;
    }

    /**
     * A null link is rejected. An empty link, or showLink being false, selects no-link and stops.
     * Type 3 selects the page category, then looks for the row whose pageId equals linkResId; if
     * none matches, the category stays selected with no row chosen. Type 1 fills the URL field,
     * and any other type falls back to the page category.
     */
    public void setLink(LinkItem link) {
        if (link == null) {
            throw new IllegalArgumentException("link can't be null");
        }

        this.link = link;
        if (isEmptyLink(this.link) || !showLink) {
            selectNoLinkCategory();
            return;
        }

        if (this.link.linkResType == 3) {
            selectPageCategory();
            // find the page
            for (int i = 0; i < pages.size(); i++) {
                Page cpage = pages.get(i);
                if (this.link.linkResId.equals(cpage.pageId)) {
                    categoryPageView.setSelected(true);
                    pageList.selectPosition(i);
                    // The header is refreshed after the row is selected, so it shows the matched
                    // page instead of the earlier state.
                    pageList.updateHeaderTitle();
                    return;
                }
            }

        }
        else if (this.link.linkResType == 1) {
            // A null URL leaves whatever text the field already had.
            if (this.link.link != null) {
                urlEdit.setText(this.link.link);
            }
            // The text is set before the category switch, so selectUrlCategory places the cursor
            // at the end of this new text.
            selectUrlCategory();
        } else  {
            selectPageCategory();
        }
    }

    public Page getSelectItem() {
        return pageList.getSelectItem();
    }

    public void setLinks(List<Page> pages) {
        this.pages = pages;
        // The list goes to the dropdown's current adapter, not to the adapter field, so an adapter
        // set earlier through setAdapter receives it.
        getAdapter().setLinks(this.pages);
    }

    /**
     * Returns false for a new editor until setLink or a category click has selected one; in that
     * state getLink returns link unchanged.
     */
    public boolean isCategorySelected() {
        return categoryPageView.isSelected() || categoryUrlView.isSelected()
                || categoryNoLinkView.isSelected();
    }

    public void setOnLinkChangeListener(OnLinkChangeListener listener) {
        this.linkChangeListener = listener;
    }

    private void bindListeners(View layoutView) {
        // The editor handles category clicks itself through onClick; list item clicks, URL editor
        // actions and URL text changes go to helper listeners built around this editor.
        pageList.setOnItemClickListener(new PageItemClickListener(this));
        urlEdit.setOnEditorActionListener(new UrlEditorActionListener(this));
        urlEdit.addTextChangedListener(new UrlTextWatcher(this));
        categoryPageView.setOnClickListener(this);
        categoryUrlView.setOnClickListener(this);
        categoryNoLinkView.setOnClickListener(this);
    }

    LinkListBaseAdapter getAdapter() {
        return pageList.getAdapter();
    }

    public void setAdapter(LinkListBaseAdapter adapter) {
        pageList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the three category views fall through with no effect.
        switch (v.getId()) {
            case R.id.tv_link_category_page:
                selectPageCategory();
                break;

            case R.id.tv_link_category_url:
                selectUrlCategory();
                break;

            case R.id.tv_link_category_no_link:
                selectNoLinkCategory();
                break;
        }
    }

    public void selectPageCategory() {
        categoryPageView.setSelected(true);
        categoryUrlView.setSelected(false);
        categoryNoLinkView.setSelected(false);
        urlEdit.setVisibility(GONE);
        pageList.setVisibility(VISIBLE);
        // The keyboard is hidden through the category view's window token, since the URL field
        // that may have had focus is now gone.
        pageList.updateHeaderTitle();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(categoryPageView.getWindowToken(), 0);
    }

    public void selectNoLinkCategory() {
        categoryPageView.setSelected(false);
        categoryUrlView.setSelected(false);
        categoryNoLinkView.setSelected(true);
        pageList.setVisibility(GONE);
        urlEdit.setVisibility(GONE);
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(categoryPageView.getWindowToken(), 0);
    }

    public void selectUrlCategory() {
        categoryPageView.setSelected(false);
        categoryUrlView.setSelected(true);
        categoryNoLinkView.setSelected(false);
        pageList.setVisibility(GONE);
        urlEdit.setVisibility(VISIBLE);
        urlEdit.requestFocus();
        // The cursor is moved to the end of any existing URL so typing appends to it.
        urlEdit.setSelection(urlEdit.getText().length());
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
