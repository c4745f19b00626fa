/*
 * Collects a real name, an ID card number and a QQ number for the site being published, checks
 * each one locally and sends them to the SiteService. On success it slides a
 * PublishSiteInfoFragment over this screen. The site comes from the static
 * SitePublishActivity.mSite, so the host activity must set it before this view is built. A click
 * on the submit button runs submit, which stops at the first failing field, clears that field and
 * shows a toast.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.activity.SiteMainActivity;
import com.ralvidor.apps.sitemanager.activity.SitePublishActivity;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.services.SiteService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 站点资料
 */
public class PublishPersonalInfoFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = "PublishPersonalInfoFragment";

    Site mSite;
    EditText mEtPersonInfoName;     //真实姓名
    EditText mEtPersonInfoIdcard;   //身份证号
    EditText mEtPersonInfoQQ;       //QQ号
    Button mbtSubmit;
    SiteService mSiteService;


    public static PublishPersonalInfoFragment newInstance() {
        PublishPersonalInfoFragment fragment = new PublishPersonalInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public PublishPersonalInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_publish_personal_info, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root){
        mbtSubmit = (Button) root.findViewById(R.id.bt_personal_info_submit);
        ((BaseActivity)getActivity()).setActionBarType(0);
        SitePublishActivity activity = (SitePublishActivity) getActivity();

        // PublishSiteInfoFragment reads the same static field, so both screens act on one Site
        // object.
        mSite = SitePublishActivity.mSite;

        mEtPersonInfoName = (EditText)root.findViewById(R.id.et_personal_info_name);
        mEtPersonInfoIdcard = (EditText)root.findViewById(R.id.et_personal_info_idcard);
        mEtPersonInfoQQ = (EditText)root.findViewById(R.id.et_personal_info_qq);

        setListener();

        return;
    }

    private void setListener(){
        mbtSubmit.setOnClickListener(this);
    }
    @Override
    public void onActionBack() {
        // Pops this screen, then resets the action bar through ActionBarUtil with type 7.
        getFragmentManager().popBackStack();
        ActionBarUtil.updateActionBar(getActivity(), 7);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_personal_info_submit:
                submit();
                break;
        }
    }

    private void submit(){
        // The pattern accepts only ASCII digits but also accepts an empty string, which is why the
        // QQ check tests isEmpty separately.
        String regex = "^[0-9]*$";

        String personName = null;
        String personIdcard = null;
        String personQQ = null;

        // A field stays null when its Editable is null, and the checks below treat null the same
        // as empty.
        if(mEtPersonInfoName.getText() != null ){
            personName = mEtPersonInfoName.getText().toString();
        }
        if(mEtPersonInfoIdcard.getText() != null ){
            personIdcard = mEtPersonInfoIdcard.getText().toString();
        }
        if(mEtPersonInfoQQ.getText() != null ){
            personQQ = mEtPersonInfoQQ.getText().toString();
        }

        // The name passes when it holds at least one character in the CJK range (see
        // isChineseCharacter). For example, "Li明" passes, while "Li" is cleared and rejected
        // before the ID and QQ are looked at.
        if((personName == null || personName.isEmpty()) || !isChineseCharacter(personName)){
            mEtPersonInfoName.setText("");
            ToastUtil.showMessage(getActivity(),"姓名格式不正确");
            return;
        }

        // Digits, of which the last may be the check character X; the length must be 1 to 20.
        if((personIdcard == null||personIdcard.isEmpty()) || personIdcard.length() < 1 || personIdcard.length() > 20 || !personIdcard.matches("^[0-9]*[0-9Xx]$") ){
            ToastUtil.showMessage(getActivity(),"身份证格式不正确");
            mEtPersonInfoIdcard.setText("");
            return;
        }

        // Digits only, of any length: "12345" passes, while "12a45" is cleared and rejected.
        if((personQQ == null ||  personQQ.isEmpty()) || !personQQ.matches(regex)){
            ToastUtil.showMessage(getActivity(),"QQ号码格式不正确");
            mEtPersonInfoQQ.setText("");
            return;
        }
        // Reached only when all three fields pass; mSite.siteId identifies the site to the
        // service.
        registerPerson(mSite.siteId,personName,personIdcard,personQQ);
        return;
    }

    /**
     * find looks for one match anywhere in the string, so true means at least one character lies
     * in U+4E00 to U+9FA5, not that every character does.
     */
    private boolean isChineseCharacter(String str){
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.find();
    }


    /**
     * The service is fetched from the RalviDor singleton on each call and kept in mSiteService.
     */
    private void registerPerson(String siteId,String name,String idCard,String qqNum){
        mSiteService = RalviDor.getInstance().getApiClient().getSiteService();
        mSiteService.registerPersonInfo(siteId, name, idCard, qqNum, new Callback<Object>() {
            @Override
            public void success(Result<Object> result) {
                // The callback can arrive after the fragment is detached; this check keeps
                // toSiteInfo from calling getFragmentManager on a fragment that is no longer
                // added.
                if (!isAdded()) {
                    return;
                }
                toSiteInfo();
            }

            @Override
            public void failure(RalviDorException exception) {
                // The fields are left as typed, so the user can submit again.
                ToastUtil.showMessage(getActivity(),"提交失败");
            }
        });
    }

    /**
     * fragment切换到PublishSiteInfo
     */
    private void toSiteInfo(){
        // This adds rather than replaces, and uses no addToBackStack, so this fragment stays in
        // the container beneath the new one. The four ids animate enter, exit, pop enter and pop
        // exit.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right,
                        R.anim.slide_in_from_right, R.anim.slide_out_from_right)
                .add(R.id.container, PublishSiteInfoFragment.newInstance())
                .commit();
    }

}
