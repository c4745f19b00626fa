/*
 * Edits one navigation link, or creates one when the add flag is set, using the LinkItem and flag
 * from the arguments. After the view exists, it loads the current site's pages and fills the link
 * editor and name field from the item. Done requires a link category, rebuilds the item from the
 * editor and the name, and, only in add mode, sends "update_nav_value" to the host before going
 * back. Delete sends "delete_nav_value" with the item and goes back. It reads the site id from the
 * static NavEditActivity.currentSite, which must be set before this fragment loads.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.NavEditActivity;
import com.ralvidor.apps.sitemanager.model.LinkItem;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.ralvidor.apps.sitemanager.widget.LinkEditor;
import com.sohu.zhan.zhanmanager.view.LoadingDialog;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Page;
import com.sohu.sdk.models.PagingList;
import com.sohu.sdk.services.SiteService;

import java.util.List;

/**
 * 编辑并新增导航项的fragment
 * 注意：如果是编辑状态LinkItem包含初始的数据，如果是新增状态则为LinkItem的默认状态
 */
public class NavItemEditFragment extends BaseFragment implements View.OnClickListener {
    private static final String LINK_ITEM_TAG = "link";
    private static final String SITE_TAG = "site";
    private static final String ADD_TAG = "add";

    private LinkEditor mLinkEditor;
    private LinkItem mLinkItem;
    /**
     * Stays false when no arguments were given, which means edit mode.
     */
    private boolean isAddItem = false;
    private EditText mEtNavName;

    private TextView mNavitemDelete;

    public static NavItemEditFragment newInstance(LinkItem linkItem, boolean isAddItem) {
        NavItemEditFragment fragment = new NavItemEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(LINK_ITEM_TAG, linkItem);
        bundle.putBoolean(ADD_TAG, isAddItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    public NavItemEditFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLinkItem = (LinkItem) getArguments().getSerializable(LINK_ITEM_TAG);
            isAddItem = getArguments().getBoolean(ADD_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_nav_item_edit, container, false);
        initUi(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page request starts here because its callback writes into views created in
        // onCreateView.
        getPageList();
    }

    @Override
    public void onActionDone() {
        // Without a selected category, nothing is saved and the screen stays open with a toast.
        if (mLinkEditor.isCategorySelected()) {
            updateData();
            // Only add mode sends an event to the host.
            if (isAddItem) {
                addNavItemDone(mLinkItem);
            }
            onActionBack();
        } else {
            ToastUtil.showMessage(getActivity().getApplicationContext(), "至少选择一种链接样式");
        }
    }

    private void initUi(View root) {
        ActionBarUtil.updateActionBar(getActivity(), 1);
        mEtNavName = (EditText) root.findViewById(R.id.et_nav_name);
        mLinkEditor = (LinkEditor) root.findViewById(R.id.le_link_editor);
        mNavitemDelete = (TextView) root.findViewById(R.id.tv_nav_item_delete);
        mNavitemDelete.setOnClickListener(this);
    }

    /**
     * 获取site内包含的所有page
     */
    private void getPageList() {
        SiteService siteService = RalviDor.getInstance().getApiClient().getSiteService();
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        // The site comes from the static field on NavEditActivity, not from this fragment's
        // arguments.
        siteService.getPageList(NavEditActivity.currentSite.siteId, new Callback<PagingList<Page>>() {
            @Override
            public void success(Result<PagingList<Page>> result) {
                List<Page> pages = result.data.list;
                mLinkEditor.setLinks(pages);
                // The name and link are filled only after the pages arrive. On failure only the
                // dialog closes, so both stay unset.
                mEtNavName.setText(mLinkItem.title);
                mLinkEditor.setLink(mLinkItem);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void failure(RalviDorException exception) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 更新Nav Item的值
     */
    private void updateData() {
        // The link comes from the editor, and its title is then replaced with the text of the name
        // field.
        mLinkItem = mLinkEditor.getLink();
        mLinkItem.title = mEtNavName.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nav_item_delete:
                // The item sent is mLinkItem as last set, not rebuilt from the editor, because
                // updateData only runs on Done.
                deleteNavItem(mLinkItem);
                onActionBack();
                break;
            default:
                break;
        }
    }

    private void addNavItemDone(LinkItem item) {
        onFragmentInteractionListener.onFragmentInteraction("update_nav_value", item);
    }

    private void deleteNavItem(LinkItem item) {
        onFragmentInteractionListener.onFragmentInteraction("delete_nav_value", item);
    }
}
