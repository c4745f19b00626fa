/*
 * Base for the app's fragments. While attached, it keeps the host activity as its event listener
 * when the activity implements OnFragmentInteractionListener, and drops it on detach, so
 * subclasses must check for null before using it. It also answers the action bar: back pops the
 * fragment back stack or finishes the activity, and menu and done do nothing unless a subclass
 * overrides them.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.content.Context;

import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;

/**
 * 所有 Fragment 基类：把事件交给宿主 activity，并接收 ActionBar 的返回、菜单、完成
 */
public class BaseFragment extends ActionFragment implements OnActionBarInterActionListener {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String eventType, Object data);
    }

    protected OnFragmentInteractionListener onFragmentInteractionListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            onFragmentInteractionListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onFragmentInteractionListener = null;
    }

    /**
     * Leaves this page: back to the page below it, or out of the activity on its first page.
     */
    @Override
    public void onActionBack() {
        // More than one entry means a page lies below this one; with one entry or none there is
        // nothing to pop back to, so the activity is finished.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onActionMenu() {
    }

    @Override
    public void onActionDone() {
    }
}
