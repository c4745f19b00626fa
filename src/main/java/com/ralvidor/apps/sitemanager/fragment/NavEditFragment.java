/*
 * Lists the navigation links of a widget passed in the arguments, one row per link with its title,
 * link resource name and an edit action. Both adding and editing open NavItemEditFragment in the
 * shared container on the back stack, and isAddItem tells that editor which mode it is in. Back is
 * forwarded to the host listener, which leaves the activity. onResume refreshes the list and hides
 * the keyboard, so returning from the editor shows the current items.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.model.LinkItem;
import com.ralvidor.apps.sitemanager.model.NavValue;
import com.ralvidor.apps.sitemanager.model.WebWidget;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.widget.NoCycleListView;

import java.util.List;

public class NavEditFragment extends BaseFragment {
    private static final String NAV_TAG = "nav";
    private static final String SITE_TAG = "site";

    private List<LinkItem> mLinkItems;
    /**
     * Window token used to hide the soft keyboard.
     */
    private IBinder binder;
    private NoCycleListView mNcListView;



    public static NavEditFragment newInstance(WebWidget<NavValue> navValue) {
        NavEditFragment fragment = new NavEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(NAV_TAG, navValue);
        fragment.setArguments(args);
        return fragment;
    }

    public NavEditFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the items cannot be known, so creation must go through newInstance.
        if (getArguments() != null) {
            @SuppressWarnings("unchecked")
            WebWidget<NavValue> navValue = (WebWidget<NavValue>) getArguments().getSerializable(NAV_TAG);
            // Only the item list of the widget is kept, and every row reads from it.
            mLinkItems = navValue.value.items;
        }
        else {
            throw new IllegalStateException("cannot find data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nav_edit, container, false);
        ActionBarUtil.updateActionBar(getActivity(), 0);
        mNcListView = (NoCycleListView) view.findViewById(R.id.nclv_nav_items);

        mNcListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mLinkItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mLinkItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // 一般的ListView优化
                ViewHolder viewHolder;
                // Standard view recycling: a row is inflated and its views looked up once, then
                // reused from the tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_navigation, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name_item_indicator);
                    viewHolder.mTvLink = (TextView) convertView.findViewById(R.id.tv_link_item_indicator);
                    viewHolder.mTvEdit = (TextView) convertView.findViewById(R.id.tv_op_item_nav);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.mTvName.setText(mLinkItems.get(position).title);
                viewHolder.mTvLink.setText(mLinkItems.get(position).linkResName);
                // A new listener is attached on every bind, so a recycled row edits the item at
                // the position it currently shows.
                viewHolder.mTvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // false opens the editor in edit mode for an existing item.
                        editNavItem(mLinkItems.get(position), false);
                    }
                });
                return convertView;
            }
            // ViewHolder
            class ViewHolder {
                TextView mTvName;
                TextView mTvLink;
                TextView mTvEdit;
            }
        });

        TextView mTvAdd = (TextView) view.findViewById(R.id.tv_add_nav);
        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNavItem();
            }
        });

        // onResume reads the token again from the view before using it.
        binder = view.getWindowToken();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the item editor when it is popped
        // off the back stack.
        mNcListView.notifyChanged();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        binder = getView().getWindowToken();
        // Hides any keyboard left open, for example by the editor's text field.
        imm.hideSoftInputFromWindow(binder, 0);
    }

    @Override
    public void onActionBack() {
        backToSiteEditActivity();
    }

    /**
     * 进入添加一项导航页面
     * */
    public void addNavItem() {
        // A default LinkItem with isAddItem true puts the editor in add mode.
        editNavItem(LinkItem.defaultInstance(), true);
    }

    public void editNavItem(LinkItem linkItem, boolean isAddItem) {
        // Replaces the container and adds to the back stack, so Back or a finished edit returns to
        // this list.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, NavItemEditFragment.newInstance(linkItem, isAddItem), NavItemEditFragment.class.getName())
                .addToBackStack(NavItemEditFragment.class.getName())
                .commit();
    }

    private void backToSiteEditActivity() {
        // Sends the "back_to_pre_activity" event with no payload.
        onFragmentInteractionListener.onFragmentInteraction("back_to_pre_activity", null);
    }
}
