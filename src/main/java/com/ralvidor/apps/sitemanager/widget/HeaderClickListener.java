package com.ralvidor.apps.sitemanager.widget;

import android.view.View;

/**
 * A tap on the dropdown's header opens or closes its list.
 */
public class HeaderClickListener implements View.OnClickListener {

    private final DropdownListView dropdown;

    public HeaderClickListener(DropdownListView dropdown) {
        this.dropdown = dropdown;
    }

    @Override
    public void onClick(View v) {
        dropdown.toggle();
    }
}
