/*
 * Edits a site's domain prefix and reports the result to the host activity, which must implement
 * OnSiteDomainEditListener and be a BaseActivity. onAttach registers the fragment as the action
 * bar listener. Done validates the text and calls onSiteDomainEdited, back calls
 * onSiteDomainEditCanceled, and onDetach clears the listener reference. The domain and site status
 * come in through the arguments bundle built by newInstance.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.DomainUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.sdk.models.Site;

/**
 * 编辑站点域名
 */
public class SiteDomainEditFragment extends BaseFragment{
    public static final String ARG_SITE_DOMAIN = "site_domain";
    public static final String ARG_SITE_STATUS = "site_status";

    //站点状态
    private int mSiteStatus;
    private String mSiteDomain;

    private EditText mEtSiteDomain;
    private TextView mTvDomainPreFix;
    private TextView mTvDomainSubFix;

    private OnSiteDomainEditListener mSiteDomainEditListener;

    public SiteDomainEditFragment() {
    }

    public static SiteDomainEditFragment newInstance(Site site) {
        SiteDomainEditFragment fragment = new SiteDomainEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SITE_DOMAIN, site.domain);
        args.putInt(ARG_SITE_STATUS, site.status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status argument is read only when the domain argument is non-empty. Otherwise
        // mSiteDomain becomes "" and mSiteStatus stays 0, which leaves the field editable.
        if (getArguments() != null && !getArguments().getString(ARG_SITE_DOMAIN).isEmpty()) {
            mSiteDomain = getArguments().getString(ARG_SITE_DOMAIN);
            mSiteStatus = getArguments().getInt(ARG_SITE_STATUS);
        } else {
            mSiteDomain = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_site_domain_edit, container, false);
        initUI(root);
        bindData();
        return root;
    }

    private void initUI(View root) {
        mEtSiteDomain = (EditText) root.findViewById(R.id.et_domain_name);
        mTvDomainPreFix = (TextView)root.findViewById(R.id.tv_domain_prefix);
        mTvDomainSubFix = (TextView)root.findViewById(R.id.tv_domain_subfix);


    }

    /**
     * Must run after initUI because it writes to the views found there. The field is disabled for
     * site status 1 or 2 and enabled for any other value.
     */
    private void bindData() {
        mEtSiteDomain.setText(mSiteDomain);
        // Places the cursor after the last character, for example at 5 for a five-letter domain.
        mEtSiteDomain.setSelection(mSiteDomain.length());
        // Only the prefix is typed; the suffix shows "." plus DomainUtil.currentHostName().
        mTvDomainSubFix.setText("." + DomainUtil.currentHostName());
        //站点状态为1或2时不允许编辑域名
        if(mSiteStatus == 1 || mSiteStatus == 2)
            mEtSiteDomain.setEnabled(false);
        else
            mEtSiteDomain.setEnabled(true);
    }

    @Override
    public void onActionDone() {
        mSiteDomain = mEtSiteDomain.getText().toString();
        // An empty field skips validation and is reported as "". Non-empty text must pass
        // checkSiteDomain; on failure only a toast is shown and the listener is not called.
        if (mSiteDomain.isEmpty()) {
            //域名为空
            if (mSiteDomainEditListener != null) {
                mSiteDomainEditListener.onSiteDomainEdited("");
            }
        } else {
            if (!DomainUtil.checkSiteDomain(mSiteDomain)) {
                //简单的域名合法性检测
                ToastUtil.showMessage(getActivity(), "域名由数字、小写字母组成，长度为5~20");
            } else {
                if (mSiteDomainEditListener != null) {
                    mSiteDomainEditListener.onSiteDomainEdited(mSiteDomain);
                }
            }
        }
    }

    @Override
    public void onActionBack() {
        if (mSiteDomainEditListener != null) {
            mSiteDomainEditListener.onSiteDomainEditCanceled();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts sit in one try, so a host that is not an OnSiteDomainEditListener, or not a
        // BaseActivity, ends in the rethrown ClassCastException.
        try {
            mSiteDomainEditListener = (OnSiteDomainEditListener) activity;
            ((BaseActivity) activity).setActionBarListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSiteDomainEditListener = null;
    }


    /**
     * Implemented by the host activity: onSiteDomainEdited receives the checked domain or "", and
     * onSiteDomainEditCanceled signals back.
     */
    public interface OnSiteDomainEditListener {
        public void onSiteDomainEdited(String siteDomain);
        public void onSiteDomainEditCanceled();
    }

}
