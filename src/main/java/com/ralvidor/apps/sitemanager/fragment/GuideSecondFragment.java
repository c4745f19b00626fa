/*
 * One guide page: it only inflates its own layout with attachToRoot false, because the fragment
 * manager adds the returned view to the container itself.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvidor.apps.sitemanager.R;

/**
 * 引导页
 */
public class GuideSecondFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_second, container, false);
    }
}
