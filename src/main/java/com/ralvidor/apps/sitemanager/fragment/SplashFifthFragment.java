/*
 * Fifth splash page, whose setup button leads on: to the main site screen when the SDK reports a
 * login, otherwise to LoginActivity.newIntent, and in both cases the hosting activity is finished.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.LoginActivity;
import com.ralvidor.apps.sitemanager.activity.SiteMainActivity;
import com.sohu.sdk.RalviDor;

/**
 * 启动帧第五页
 */
public class SplashFifthFragment extends Fragment {

    Button setupButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_splash_fifth, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up here, on the view that onCreateView inflated and returned.
        setupButton = (Button) view.findViewById(R.id.splash_setup);
        setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RalviDor.getInstance().isLogin()) {
                    SiteMainActivity.launch(getActivity());
                } else {
                    LoginActivity.newIntent(getActivity());
                }
                // Finishing removes the splash activity from the back stack, so back from the next
                // screen does not return here.
                getActivity().finish();
            }
        });
    }
}
