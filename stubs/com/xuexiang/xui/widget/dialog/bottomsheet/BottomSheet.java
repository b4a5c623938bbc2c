package com.xuexiang.xui.widget.dialog.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XUI: a dialog at the bottom of the screen holding a list or a grid of items.
 */
public class BottomSheet extends Dialog {

    private View mContentView;

    BottomSheet(Context context, View contentView) {
        super(context);
        mContentView = contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(mContentView);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public View getContentView() {
        return mContentView;
    }

    @Override
    public void setContentView(View view) {
        mContentView = view;
        super.setContentView(view);
    }

    public static class BottomListSheetBuilder {

        private final Context mContext;
        private final List<Object[]> mItems = new ArrayList<>();
        private OnSheetItemClickListener mListener;

        public BottomListSheetBuilder(Context context) {
            mContext = context;
        }

        public BottomListSheetBuilder addItem(int icon, String text, String tag) {
            mItems.add(new Object[]{icon, text, tag});
            return this;
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public BottomSheet build() {
            LinearLayout list = new LinearLayout(mContext);
            list.setOrientation(LinearLayout.VERTICAL);
            BottomSheet sheet = new BottomSheet(mContext, list);
            for (int i = 0; i < mItems.size(); i++) {
                Object[] item = mItems.get(i);
                BottomSheetItemView view = new BottomSheetItemView(mContext, (int) item[0], (String) item[1], item[2], false);
                final int position = i;
                view.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClick(sheet, v, position, (String) item[2]);
                    }
                });
                list.addView(view);
            }
            return sheet;
        }

        public interface OnSheetItemClickListener {
            void onClick(BottomSheet dialog, View itemView, int position, String tag);
        }
    }

    public static class BottomGridSheetBuilder {

        private final Context mContext;
        private final LinearLayout mRows;
        private OnSheetItemClickListener mListener;

        public BottomGridSheetBuilder(Context context) {
            mContext = context;
            mRows = new LinearLayout(context);
            mRows.setOrientation(LinearLayout.VERTICAL);
        }

        /** Puts the item in the given row, 0 for the first. */
        public BottomGridSheetBuilder addItem(int icon, String text, Object tag, int row) {
            // Any row index adds empty rows up to it in this stub, whereas XUI's grid sheet takes
            // a style of first or second line in place of a row number.
            while (mRows.getChildCount() <= row) {
                mRows.addView(new LinearLayout(mContext));
            }
            BottomSheetItemView view = new BottomSheetItemView(mContext, icon, text, tag, true);
            ((LinearLayout) mRows.getChildAt(row)).addView(view, new LinearLayout.LayoutParams(0, -2, 1));
            return this;
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public BottomSheet build() {
            BottomSheet sheet = new BottomSheet(mContext, mRows);
            for (int r = 0; r < mRows.getChildCount(); r++) {
                LinearLayout row = (LinearLayout) mRows.getChildAt(r);
                for (int i = 0; i < row.getChildCount(); i++) {
                    row.getChildAt(i).setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onClick(sheet, (BottomSheetItemView) v);
                        }
                    });
                }
            }
            return sheet;
        }

        public interface OnSheetItemClickListener {
            void onClick(BottomSheet dialog, BottomSheetItemView itemView);
        }
    }
}
