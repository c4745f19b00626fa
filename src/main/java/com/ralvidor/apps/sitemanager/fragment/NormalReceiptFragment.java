/*
 * Collects an ordinary invoice through five validated text fields: title, receiver, phone, post
 * code and mailing address. The fields are prefilled from the Invoice passed in the arguments.
 * Pressing finish validates the fields and sends "return" with the filled-in invoice to the host
 * listener. The host must be ReceiptActivity, whose findTopFragment text is shown in the top
 * label.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.ReceiptActivity;
import com.ralvidor.apps.sitemanager.model.Invoice;
import com.ralvidor.apps.sitemanager.widget.TextEditView;

import org.parceler.Parcels;

public class NormalReceiptFragment extends BaseFragment {
    public static final String TAG = "NormalReceiptFragment";

    private TextEditView mTevReceipt;
    private TextEditView mTevName;
    private TextEditView mTevPhone;
    private TextEditView mTevPostCode;
    private TextEditView mTevPostAddr;
    private TextView mTvReceiptNum;

    Invoice mNormalReceipt;

    public static NormalReceiptFragment newInstance(@NonNull Invoice invoice) {
        NormalReceiptFragment fragment = new NormalReceiptFragment();
        // The invoice is held in a field and in the arguments, which a recreated fragment reads.
        fragment.mNormalReceipt = invoice;
        Bundle args = new Bundle();
        args.putParcelable(TAG, Parcels.wrap(invoice));
        fragment.setArguments(args);
        return fragment;
    }

    public NormalReceiptFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored from the arguments on every creation, so the fragment must be made with
        // newInstance, or getArguments is null.
        mNormalReceipt = Parcels.unwrap(getArguments().getParcelable(TAG));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal_receipt, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTvReceiptNum = (TextView) view.findViewById(R.id.tv_normal_receipt_num);
        ReceiptActivity receiptActivity = (ReceiptActivity) getActivity();
        // The cast fails with any host other than ReceiptActivity.
        mTvReceiptNum.setText(receiptActivity.findTopFragment());

        mTevReceipt = (TextEditView) view.findViewById(R.id.tev_receipt);
        mTevName = (TextEditView) view.findViewById(R.id.tev_name);
        mTevPhone = (TextEditView) view.findViewById(R.id.tev_phone);
        mTevPostCode = (TextEditView) view.findViewById(R.id.tev_post_code);
        mTevPostAddr = (TextEditView) view.findViewById(R.id.tev_post_address);
        TextView mBtFinish = (TextView) view.findViewById(R.id.bt_finish);
        mBtFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks short-circuit. If the name fails, phone, post code and address are
                // not validated on that tap.
                if (mTevReceipt.validate() && mTevName.validate()
                        && mTevPhone.validate() && mTevPostCode.validate()
                        && mTevPostAddr.validate()) {
                    onFragmentInteractionListener.onFragmentInteraction("return", getResult());
                }
            }
        });

        // When savedInstanceState is present, the invoice values are not written into the fields.
        if (savedInstanceState == null) {
            setView(mNormalReceipt);
        }

    }

    private void setView(@NonNull Invoice normalReceipt) {
        mTevReceipt.setEditText(normalReceipt.invoiceTitle);
        mTevName.setEditText(normalReceipt.receiver);
        mTevPhone.setEditText(normalReceipt.phone);
        mTevPostCode.setEditText(normalReceipt.postCode);
        mTevPostAddr.setEditText(normalReceipt.mailAddress);
    }

    private Invoice getResult() {
        // Falls back to a new Invoice when none was restored.
        if (mNormalReceipt == null) {
            mNormalReceipt = new Invoice();
        }
        // Writes into the held invoice, setting type 0 and copying each field's text, and returns
        // that same object.
        mNormalReceipt.type = 0;
        mNormalReceipt.invoiceTitle = mTevReceipt.getEditText();
        mNormalReceipt.receiver = mTevName.getEditText();
        mNormalReceipt.phone = mTevPhone.getEditText();
        mNormalReceipt.postCode = mTevPostCode.getEditText();
        mNormalReceipt.mailAddress = mTevPostAddr.getEditText();
        return mNormalReceipt;
    }
}
