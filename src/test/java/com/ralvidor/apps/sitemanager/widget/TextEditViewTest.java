/*
 * Inflates the professional receipt layout on a plain Activity and drives four of its TextEditView
 * fields through setEditText and validate. For each rule it tries a value that fails and, for
 * three of the fields, one that passes. The fields start empty, so the first validate on the title
 * covers the empty case. The toast count at the end equals the number of refused inputs.
 */
package com.ralvidor.apps.sitemanager.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sohu.zhan.zhanmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The invoice form's fields check what is typed in by their labels. */
@RunWith(RobolectricTestRunner.class)
public class TextEditViewTest {

    @Test
    public void invoiceFieldsRefuseEmptyAndMalformedInput() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View form = activity.getLayoutInflater().inflate(R.layout.fragment_professional_receipt, null);
        TextEditView title = (TextEditView) form.findViewById(R.id.tev_receipt);
        TextEditView phone = (TextEditView) form.findViewById(R.id.tev_phone);
        TextEditView postCode = (TextEditView) form.findViewById(R.id.tev_post_code);
        TextEditView card = (TextEditView) form.findViewById(R.id.tev_credit_num);

        assertFalse(title.validate());
        title.setEditText("某某公司");
        assertTrue(title.validate());

        // A ten-digit phone number is refused where the eleven-digit one below is accepted.
        phone.setEditText("1380013800");
        assertFalse(phone.validate());
        phone.setEditText("13800138000");
        assertTrue(phone.validate());

        // Five digits are refused as a post code; no passing post code is tried.
        postCode.setEditText("10008");
        assertFalse(postCode.validate());

        // Seventeen digits are refused as a card number, while the nineteen-digit value below is
        // accepted.
        card.setEditText("62220000000000000");
        assertFalse(card.validate());
        card.setEditText("6222000000000000000");
        assertTrue(card.validate());
        // Four inputs were refused (empty title, short phone, short post code, seventeen-digit
        // card) and four toasts were shown.
        assertEquals(4, ShadowToast.shownToastCount());
    }
}
