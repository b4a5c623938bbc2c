package com.xuexiang.xui.widget.dialog.bottomsheet;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for XUI: one item of a bottom sheet, an icon and a text, carrying its tag.
 */
public class BottomSheetItemView extends LinearLayout {

    BottomSheetItemView(Context context, int icon, String text, Object tag, boolean grid) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setOrientation(grid ? VERTICAL : HORIZONTAL);
        setGravity(grid ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        addView(image, new LayoutParams(pad * 3, pad * 3));
        TextView label = new TextView(context);
        label.setText(text);
        label.setPadding(pad, 0, pad, 0);
        addView(label);
        setTag(tag);
    }
}
