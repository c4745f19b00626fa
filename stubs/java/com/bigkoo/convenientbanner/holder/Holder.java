// Stand-in for the ConvenientBanner library (com.bigkoo:convenientbanner, not served here):
// only what the app calls.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
