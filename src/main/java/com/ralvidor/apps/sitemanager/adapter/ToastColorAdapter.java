/*
 * Shows a palette of colour swatches in a ToastWindow, reusing ToastTextAdapter's item list,
 * selection index and click listener. The constructor fills the items with 39 hex colour strings.
 * getView turns each string into a swatch through parseColor and marks the selected one. A click
 * records the selection, refreshes the palette and reports the colour string and its position to
 * the listener.
 */
package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.widget.ToastWindow;

import java.util.Arrays;

public class ToastColorAdapter extends ToastTextAdapter {
    Context mContext;

    public ToastColorAdapter(Context context, ToastWindow.OnItemClickListener listener, int width, int height) {
        super(context, listener, width, height);
        mContext = context;
        String[] colors = new String[]{
                "#000","#930","#330","#030","#036","#000080","#339","#333"
               ,"#800000","#f60","#808000","#008000","#008080","#00f","#669","#808080"
                ,"#f00","#f90","#9c0","#396","#3cc","#36f","#800080","#999"
                ,"#f0f","#fc0","#ff0","#0f0","#0ff","#0cf","#936","#C0C0C0"
                ,"#f9c","#fc9","#ff9","#cfc","#9cf","#c9f","#fff"
        };
        // The items are #RGB or #RRGGBB strings, which parseColor expands to an opaque colour.
        setItems(Arrays.asList(colors));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh view instead of reusing convertView, so no swatch carries a
        // mark or listener from another position.
        View view = mInflater.inflate(R.layout.toast_item_color, null);
        final ImageView colorView = (ImageView) view.findViewById(R.id.iv_color_item);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        int colorInt = parseColor(mItems.get(position));
        colorView.setBackgroundColor(colorInt);
        // The bounds checks keep an out-of-range selection from marking any swatch.
        if (position == mSelected && mSelected < getCount() && mSelected >= 0) {
            colorView.setImageResource(R.drawable.text_edit_color_selected);
        }

        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped swatch shows the selected background at once, before the refresh
                // redraws the palette.
                colorView.setBackground(mContext.getResources().getDrawable(R.drawable.text_edit_item_selected));
                if (mOnItemClickListener != null) {
                    setSelected(position);
                    ToastColorAdapter.this.notifyDataSetChanged();
                    mOnItemClickListener.onItemClick(getItem(position),position,v);
                }
            }
        });
        return view;
    }

    /**
     * Converts #RGB, #RRGGBB or #AARRGGBB to an ARGB int. For example, #f60 expands to #ff6600,
     * parses to 0xff6600, gets alpha 0xff OR'd in to become 0xffff6600, and the int cast keeps
     * those 32 bits. A missing # or any other length throws IllegalArgumentException. Non-hex
     * digits make Long.parseLong throw NumberFormatException.
     */
    int parseColor(String colorString) {
        if (colorString.charAt(0) == '#') {
            // Use a long to avoid rollovers on #ffXXXXXX
            if (colorString.length() == 4) {
                StringBuilder sb = new StringBuilder(7);
                sb.insert(0, "#");
                for(int i=1;i<colorString.length();i++) {
                    // Digit i goes into positions 2i-1 and 2i, just after the previous pair. For
                    // #f60, that builds #ff, then #ff66, then #ff6600.
                    sb.insert(i*2-1,colorString.charAt(i));
                    sb.insert(i*2,colorString.charAt(i));
                }
                colorString = sb.toString();
            }
            long color = Long.parseLong(colorString.substring(1), 16);
            // Seven characters means no alpha was given, so the colour is made fully opaque. Nine
            // characters keep their own alpha byte.
            if (colorString.length() == 7) {
                // Set the alpha value
                color |= 0x00000000ff000000;
            } else if (colorString.length() != 9) {
                throw new IllegalArgumentException("Unknown color");
            }
            return (int) color;
        } else {
            throw new IllegalArgumentException("color string must start with '#'");
        }
    }

}
