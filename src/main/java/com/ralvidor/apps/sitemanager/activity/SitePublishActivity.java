/*
 * Publishing flow for a site: on first creation it checks the active account's phone number and
 * shows either the personal-info fragment or the phone-binding fragment. When a fragment reports
 * an event, BaseActivity.onFragmentInteraction forwards it to onActionEvent here, which slides the
 * personal-info fragment in on top. The bar shows only a back button, wired to onBackPressed.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.fragment.ActionFragment;
import com.ralvidor.apps.sitemanager.fragment.PublishPersonalInfoFragment;
import com.ralvidor.apps.sitemanager.fragment.UpdatePhoneFragment;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.Site;

import org.parceler.Parcels;

public class SitePublishActivity extends BaseActivity implements OnActionBarInterActionListener, ActionFragment.ActionListener {
    /**
     * Static, so it can be read without an activity reference; each onCreate overwrites it from
     * the site extra, and the value outlives this activity.
     */
    public static Site mSite;
    @Override
    public void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Runs on every onStart: redraws the back bar and registers this activity as the listener
        // so that back clicks reach onActionBack.
        ActionBarUtil.initActionBar(this,toolbar);
        setBackActionBar();
        setActionBarListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_publish);
        mSite = Parcels.unwrap(getIntent().getExtras().getParcelable("site"));
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    /**
     * check user phone
     * if user has phone,then init personal info,else update the phone
     */
    private void initFragment(){
        if (userHasPhone()){
            initPublishPersonalInfo();
        }else{
            initUpdatePhone();
        }
    }

    /**
     * check phone is empty
     * @return  boolean
     */
    private boolean userHasPhone(){
        // True when the active account's phone string is non-empty; e.g. an empty phone leads to
        // UpdatePhoneFragment.
        return ! RalviDor.getInstance().getAccountManager().getActiveAccount().getPhone().isEmpty();
    }

    public void toPublishPersonalInfo(){
        // Adds rather than replaces, with no back stack entry, so the new fragment covers the
        // phone fragment in the same container; the four animations are enter, exit, pop-enter and
        // pop-exit.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_from_right,R.anim.slide_in_from_right,R.anim.slide_out_from_right).add(R.id.container,PublishPersonalInfoFragment.newInstance()).commit();
    }

    public void initPublishPersonalInfo(){
        getSupportFragmentManager().beginTransaction().add(R.id.container,PublishPersonalInfoFragment.newInstance()).commit();
    }

    public void initUpdatePhone(){
        getSupportFragmentManager().beginTransaction().add(R.id.container, UpdatePhoneFragment.newInstance()).commit();
    }

    /**
     * UpdatePhoneFragment's only event: the phone is bound, so the identity step follows.
     */
    @Override
    public void onActionEvent(String eventType, Object data) {
        // eventType and data are not read; any forwarded event starts the transition.
        toPublishPersonalInfo();
    }

    @Override
    public void onActionBack() {
        // Back from the bar behaves like the system back button.
        onBackPressed();
    }

    @Override
    public void onActionMenu() {
    }

    @Override
    public void onActionDone() {

    }
}
