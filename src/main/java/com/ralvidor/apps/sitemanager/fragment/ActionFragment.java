package com.ralvidor.apps.sitemanager.fragment;

import android.support.v4.app.Fragment;

/**
 * A page of a host activity: the host hears its events through {@link ActionListener} and may
 * close it. {@link BaseFragment} is the same contract as seen from the fragments.
 */
public abstract class ActionFragment extends Fragment {

    public interface ActionListener {
        void onActionEvent(String eventType, Object data);
    }

    /**
     * The host's close button; pages that hold something to close override it.
     */
    public void close() {
    }
}
