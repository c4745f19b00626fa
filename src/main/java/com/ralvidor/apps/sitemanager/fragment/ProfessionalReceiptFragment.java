/*
 * Collects the fields of a professional invoice (type 1) and two uploaded tax images, then hands
 * the filled Invoice back to the hosting activity. The Invoice comes in through newInstance and is
 * read back from the arguments in onCreate. It is then shared by setView, which prefills the form,
 * by onActivityResult, which stores image URLs from the album screen, and by getResult, which
 * copies in the form text. The finish button validates each text field, then requires both image
 * URLs before calling the interaction listener with "return". Image picks go to LocalAlbumActivity
 * under REQ_TAX_PIC or REQ_TAX_PERSON, so the result handler knows which URL to store.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.LocalAlbumActivity;
import com.ralvidor.apps.sitemanager.activity.ReceiptActivity;
import com.ralvidor.apps.sitemanager.model.Invoice;
import com.ralvidor.apps.sitemanager.model.InvoiceUploadImgValue;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.ralvidor.apps.sitemanager.widget.SquareImageView;
import com.ralvidor.apps.sitemanager.widget.TextEditView;
import com.sohu.sdk.RalviDor;
import com.squareup.picasso.Picasso;

import org.parceler.Parcels;

/**
 * 专业版发票页面
 */
public class ProfessionalReceiptFragment extends BaseFragment implements View.OnClickListener{

    /**
     * TAG is also the arguments key under which newInstance stores the wrapped invoice and
     * onCreate reads it back.
     */
    public static final String TAG = "ProfessionalReceiptFragment";
    /**
     * These request codes go to startActivityForResult, and onActivityResult switches on them to
     * tell which of the two images came back.
     */
    private static final int REQ_TAX_PIC = 1;
    private static final int REQ_TAX_PERSON = 2;

    //发票金额
    private TextView mTvReceiptNum;
    //发票抬头
    private TextEditView mTevReceipt;
    //收票人姓名
    private TextEditView mTevName;
    //收票人手机号
    private TextEditView mTevPhone;
    //邮政编码
    private TextEditView mTevPostCode;
    //邮寄地址
    private TextEditView mTevPostAddr;
    //纳税人识别号
    private TextEditView mTevTaxNum;
    //开户行
    private TextEditView mTevBank;
    //银行账号
    private TextEditView mTevCreditNum;

    //税务登记扫描件、一般纳税人证明
    private SquareImageView mTaxPic;
    /**
     * Each image has an upload prompt and a preview: once a URL is known, the prompt is hidden and
     * the preview shown.
     */
    private TextView mTaxPicUpload;
    private SquareImageView mTaxPerson;
    private TextView mTaxPersonUpload;

    /**
     * The active account's user id as a string, passed to the album screen as USER_ID.
     */
    private String mUserId;
    /**
     * The invoice being edited, shared across the lifecycle methods; getResult and
     * onActivityResult create it if it is null.
     */
    Invoice mProReceipt;

    /**
     * The invoice is kept in a field and in the arguments bundle, so a fragment recreated by the
     * system gets it back, with the tax images uploaded so far.
     */
    public static ProfessionalReceiptFragment newInstance(@NonNull Invoice pr){
        ProfessionalReceiptFragment fragment = new ProfessionalReceiptFragment();
        fragment.mProReceipt = pr;
        Bundle args = new Bundle();
        args.putParcelable(TAG, Parcels.wrap(pr));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the system recreates the fragment, only the arguments survive, so the field set in
        // newInstance is replaced from them here; getArguments() is dereferenced directly and must
        // not be null.
        mProReceipt = Parcels.unwrap(getArguments().getParcelable(TAG));
        // The result of getActiveAccount() is dereferenced without a check, so an active account
        // must exist when this fragment is created.
        mUserId = String.valueOf(RalviDor.getInstance().getAccountManager().getActiveAccount().getUserId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_professional_receipt, parent, false);
    }

    @Override
    public void onViewCreated(View parent, Bundle savedInstanceState) {
        //金额
        mTvReceiptNum = (TextView) parent.findViewById(R.id.tv_pro_receipt_num);
        // The host must be a ReceiptActivity, or this cast throws ClassCastException; the amount
        // label takes its text from findTopFragment.
        ReceiptActivity receiptActivity = (ReceiptActivity) getActivity();
        mTvReceiptNum.setText(receiptActivity.findTopFragment());
        mTevReceipt = (TextEditView) parent.findViewById(R.id.tev_receipt);
        mTevName = (TextEditView) parent.findViewById(R.id.tev_name);
        mTevPhone = (TextEditView) parent.findViewById(R.id.tev_phone);
        mTevPostCode = (TextEditView) parent.findViewById(R.id.tev_post_code);
        mTevPostAddr = (TextEditView) parent.findViewById(R.id.tev_post_address);
        mTevTaxNum = (TextEditView) parent.findViewById(R.id.tev_tax_num);
        mTevBank = (TextEditView) parent.findViewById(R.id.tev_bank);
        mTevCreditNum = (TextEditView) parent.findViewById(R.id.tev_credit_num);
        TextView mBtFinish = (TextView) parent.findViewById(R.id.bt_finish);
        mBtFinish.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Because && short-circuits, validation stops at the first failing field
                        // in on-screen order, and the fields after it are not validated on that
                        // click.
                        if (mTevReceipt.validate() && mTevName.validate()
                                && mTevPhone.validate() && mTevPostCode.validate()
                                && mTevPostAddr.validate() && mTevTaxNum.validate()
                                && mTevBank.validate() && mTevCreditNum.validate()) {
                            // Checks run in order: text fields, then the tax registration image,
                            // then the general taxpayer proof; each missing image shows a toast
                            // naming it, and nothing is returned.
                            if (mProReceipt == null || TextUtils.isEmpty(mProReceipt.taxRegisterImg)) {
                                ToastUtil.showMessage(getActivity(), "税务登记扫描件");
                            } else if (TextUtils.isEmpty(mProReceipt.taxPersonImg)) {
                                ToastUtil.showMessage(getActivity(), "一般纳税人证明");
                            } else {
                                // getResult copies the current form text into the shared invoice
                                // just before the listener receives it.
                                onFragmentInteractionListener.onFragmentInteraction("return", getResult());
                            }
                        }
                    }
                }
        );
        mTaxPic = (SquareImageView) parent.findViewById(R.id.sqv_avatar_tax_pic);
        mTaxPerson = (SquareImageView) parent.findViewById(R.id.sqv_avatar_tax_persion);
        mTaxPicUpload = (TextView) parent.findViewById(R.id.tv_tax_pic_upload);
        mTaxPersonUpload = (TextView) parent.findViewById(R.id.tv_tax_persion_upload);
        parent.findViewById(R.id.rl_tax_pic).setOnClickListener(this);
        parent.findViewById(R.id.rl_tax_persion).setOnClickListener(this);

        // Only a fresh creation prefills from the invoice; on recreation the views keep the state
        // they restored themselves, and prefilling would overwrite it.
        if (savedInstanceState == null) {
            setView(mProReceipt);
        }
    }

    /**
     * Writes the eight form values onto the shared invoice and keeps the image URLs that
     * onActivityResult already stored, so one object carries both text and images.
     */
    private Invoice getResult() {
        if (mProReceipt == null) {
            mProReceipt = new Invoice();
        }
        // Sets type to 1 every time, whatever value the incoming invoice held.
        mProReceipt.type = 1;
        mProReceipt.invoiceTitle = mTevReceipt.getEditText();
        mProReceipt.receiver = mTevName.getEditText();
        mProReceipt.phone = mTevPhone.getEditText();
        mProReceipt.postCode = mTevPostCode.getEditText();
        mProReceipt.mailAddress = mTevPostAddr.getEditText();
        mProReceipt.invoiceNo = mTevTaxNum.getEditText();
        mProReceipt.depositBank = mTevBank.getEditText();
        mProReceipt.cardNo = mTevCreditNum.getEditText();
        return mProReceipt;
    }

    /**
     * Fills all eight text fields; the previews are loaded only when both image URLs are non-null,
     * otherwise the upload prompts stay as laid out.
     */
    private void setView(@NonNull Invoice proReceipt) {
        mTevReceipt.setEditText(proReceipt.invoiceTitle);
        mTevName.setEditText(proReceipt.receiver);
        mTevPhone.setEditText(proReceipt.phone);
        mTevPostCode.setEditText(proReceipt.postCode);
        mTevPostAddr.setEditText(proReceipt.mailAddress);
        mTevTaxNum.setEditText(proReceipt.invoiceNo);
        mTevBank.setEditText(proReceipt.depositBank);
        mTevCreditNum.setEditText(proReceipt.cardNo);
        if (proReceipt.taxRegisterImg != null && proReceipt.taxPersonImg != null) {
            mTaxPicUpload.setVisibility(View.GONE);
            mTaxPic.setVisibility(View.VISIBLE);
            mTaxPersonUpload.setVisibility(View.GONE);
            mTaxPerson.setVisibility(View.VISIBLE);
            // Each preview is resized to 90dp square, converted to pixels by DisplayUtil, and
            // shows the placeholder while it loads.
            Picasso.with(getActivity()).load(proReceipt.taxRegisterImg)
                    .placeholder(R.drawable.default_logo130)
                    .resize(DisplayUtil.dip2px(getActivity(), 90), DisplayUtil.dip2px(getActivity(), 90))
                    .into(mTaxPic);
            Picasso.with(getActivity()).load(proReceipt.taxPersonImg)
                    .placeholder(R.drawable.default_logo130)
                    .resize(DisplayUtil.dip2px(getActivity(), 90), DisplayUtil.dip2px(getActivity(), 90))
                    .into(mTaxPerson);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Both rows open the same album screen with the same extras; only the request code
        // differs, and it decides which field the result fills.
        switch (view.getId()){
            case R.id.rl_tax_pic :
                intent = new Intent(getActivity(), LocalAlbumActivity.class);
                intent.putExtra("TAX_IMAGE_UPDATE_FLAG",true);
                intent.putExtra("USER_ID", mUserId);
                intent.putExtra("image_extra",3);
                startActivityForResult(intent, REQ_TAX_PIC);
                break;
            case R.id.rl_tax_persion :
                intent = new Intent(getActivity(), LocalAlbumActivity.class);
                intent.putExtra("TAX_IMAGE_UPDATE_FLAG", true);
                intent.putExtra("USER_ID", mUserId);
                intent.putExtra("image_extra", 3);
                startActivityForResult(intent, REQ_TAX_PERSON);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns early, leaving the invoice and the views unchanged.
        if (resultCode == Activity.RESULT_OK) {
            InvoiceUploadImgValue model;
            // Creating the invoice here gives the URL a place to go even when no prefill invoice
            // exists.
            if (mProReceipt == null) {
                mProReceipt = new Invoice();
            }
            switch (requestCode) {
                case REQ_TAX_PIC :
                    // The album screen returns an InvoiceUploadImgValue under "local_image_list";
                    // its url is the value the finish check later requires to be non-empty.
                    model = (InvoiceUploadImgValue) data.getSerializableExtra("local_image_list");
                    mTaxPicUpload.setVisibility(View.GONE);
                    mTaxPic.setVisibility(View.VISIBLE);
                    mProReceipt.taxRegisterImg = model.url;
                    Picasso.with(getActivity()).load(mProReceipt.taxRegisterImg).placeholder(R.drawable.default_logo130).resize(DisplayUtil.dip2px(getActivity(), 90), DisplayUtil.dip2px(getActivity(), 90)).into(mTaxPic);
                    break;
                case REQ_TAX_PERSON :
                    model = (InvoiceUploadImgValue) data.getSerializableExtra("local_image_list");
                    mTaxPersonUpload.setVisibility(View.GONE);
                    mTaxPerson.setVisibility(View.VISIBLE);
                    mProReceipt.taxPersonImg = model.url;
                    Picasso.with(getActivity()).load(mProReceipt.taxPersonImg).placeholder(R.drawable.default_logo130).resize(DisplayUtil.dip2px(getActivity(), 90), DisplayUtil.dip2px(getActivity(), 90)).into(mTaxPerson);
                    break;
            }
        }
    }

}
