/*
 * Edits a site name and hands it to the host activity through OnSiteNameEditListener, using the
 * BaseActivity action bar. Done validates the name with checkSiteName before calling
 * onSiteNameEdited, and back calls onSiteNameEditCanceled. The fragment keeps its instance across
 * configuration changes, so mSiteName survives while initUI and then bindData rebuild the view.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;

import java.nio.charset.Charset;

/**对站点名进行编辑
 */
public class SiteNameEditFragment extends BaseFragment{

    public static final String ARG_SITE_NAME = "site_name";

    private OnSiteNameEditListener mSiteNameEditListener;
    private String mSiteName;

    EditText mSiteNameView;

    public static SiteNameEditFragment newInstance(String siteName) {
        SiteNameEditFragment fragment = new SiteNameEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SITE_NAME, siteName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActionDone() {
        // mSiteName is overwritten even when the check fails, so a rebuilt view shows the last
        // text submitted rather than the argument value.
        mSiteName = mSiteNameView.getText().toString();
        if (!checkSiteName(mSiteName)) {
            //简单的站名合法性检测
            ToastUtil.showMessage(getActivity(), "网站名称可由中文、英文或者数字组成，不超过15个汉字");
        } else {
            if (mSiteNameEditListener != null) {
                mSiteNameEditListener.onSiteNameEdited(mSiteName);
            }
        }
    }

    @Override
    public void onActionBack() {
        if (mSiteNameEditListener != null) {
            mSiteNameEditListener.onSiteNameEditCanceled();
        }
    }

    public SiteNameEditFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSiteName = getArguments().getString(ARG_SITE_NAME);
        }
        else{
            mSiteName = "";
        }
        setRetainInstance(true);        //用于屏幕旋转时onCreate和onDestroy不被调用
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_site_name_edit, container, false);
        initUI(root);
        bindData();
        return root;
    }


    private void initUI(View root){
        mSiteNameView = (EditText) root.findViewById(R.id.et_site_name);
    }

    //对数据进行绑定
    private void bindData(){
        mSiteNameView.setText(mSiteName);
        // Puts the cursor after the last character, so typing continues the existing name.
        mSiteNameView.setSelection(mSiteNameView.getText().length());
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast to BaseActivity is inside the same try, so a host of the wrong type ends in the
        // rethrown ClassCastException.
        try {
            mSiteNameEditListener = (OnSiteNameEditListener) activity;
            ((BaseActivity) activity).setActionBarListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSiteNameEditListener = null;
    }

    public interface OnSiteNameEditListener {

        public void onSiteNameEdited(String siteName);

        public void onSiteNameEditCanceled();
    }

    /**
     * 检查站名长度,允许包含字母数字(不区分大小写), 中文, 推荐不使用字符
     */
    private boolean checkSiteName(String name) {
        // GBK encodes each of these Chinese characters in two bytes and each ASCII letter or digit
        // in one. The 30-byte limit therefore allows 15 Chinese characters or 30 letters and
        // digits; for example, "我的站点" is 8 bytes.
        byte bytes[] = name.getBytes(Charset.forName("gbk"));
        if(!name.isEmpty() && bytes.length <= 30) {
            // matches must cover the whole string, so any space or punctuation fails: "abc中文1"
            // passes, while "abc-1" does not.
            String regex = "[\\u4e00-\\u9fa5A-Za-z0-9]+$";
            return name.matches(regex);
        }
        else
            return false;
    }

}
