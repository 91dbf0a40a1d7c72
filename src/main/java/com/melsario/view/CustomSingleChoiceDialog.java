/*
 * Builds a dialog that lists text rows, one per accepted item, and reports a tap on a row with
 * that row's index. The Builder keeps three parallel lists filled together by setSingleChoiceItem.
 * create() inflates one row per item, tags it with its index, and on click looks up that index's
 * listener, falling back to the one from setOnClickListener when the item has none. Tapping a row
 * does not dismiss the dialog; the listener receives the dialog so it can do that.
 */
package com.melsario.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsario.R;

import java.util.ArrayList;

public class CustomSingleChoiceDialog extends Dialog {

    public CustomSingleChoiceDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomSingleChoiceDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context mContext;

        private String mTitle;

        private ArrayList<String> mItems;
        
        private ArrayList<Integer> mItemColors;

        private ArrayList<DialogInterface.OnClickListener> mItemListeners;

        /**
         * Fallback listener for rows added without their own; set only through setOnClickListener.
         */
        DialogInterface.OnClickListener mLis;

        /**
         * Passed to the dialog at the end of create(); defaults to true.
         */
        private boolean mIsCancelable = true;

        public Builder(Context context) {

            this.mContext = context;

        }

        /**
         * Ignores null so an earlier listener is kept; returns void, so it cannot be chained with
         * the other setters.
         */
        public void setOnClickListener(DialogInterface.OnClickListener listener) {
            if (listener != null) {
                this.mLis = listener;
            }
        }

        public Builder setCancelable(boolean cancelable) {
            mIsCancelable = cancelable;
            return this;
        }

        public Builder setTitle(int title) {
            this.mTitle = (String) mContext.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public CustomSingleChoiceDialog create() {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CustomSingleChoiceDialog dialog = new CustomSingleChoiceDialog(
                    mContext, R.style.Dialog);

            View layout = inflater.inflate(
                    R.layout.custom_single_choice_dialog, null);
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(mTitle);

            // With no items added, the list container keeps whatever the layout defines.
            if (mItems != null) {
                LinearLayout tempLayout = (LinearLayout) layout
                        .findViewById(R.id.dialog_list);
                // Cleared so only the builder's rows are shown.
                tempLayout.removeAllViews();
                for (int i = 0; i < mItems.size(); i++) {
                    View itemLayout = inflater.inflate(
                            R.layout.single_choice_item, null);
                    ((TextView) itemLayout.findViewById(R.id.item_content))
                            .setText(mItems.get(i));
                    // The index stored as a tag lets the same handler logic serve every row; e.g.
                    // the third row gets tag 2 and uses the listener at index 2.
                    itemLayout.setTag(i);
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int which = (Integer) v.getTag();
                            DialogInterface.OnClickListener itemLis = mItemListeners.get(which);
                            (itemLis != null ? itemLis : mLis).onClick(dialog, which);
                        }
                    });
                    tempLayout.addView(itemLayout);
                }
            }

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            dialog.setCancelable(mIsCancelable);
            return dialog;
        }

        public Builder setSingleChoiceItem(String item, int color, DialogInterface.OnClickListener lis) {
            // Null, empty or blank items are dropped along with their color and listener, so
            // indices count only accepted items: adding "A", " ", "B" puts "B" at index 1.
            if (item != null && item.trim().length() > 0) {
                // All lists are created and appended together, so they always have the same
                // length.
                if (mItems == null) {
                    mItems = new ArrayList<String>();
                    mItemColors = new ArrayList<Integer>();
                    mItemListeners = new ArrayList<DialogInterface.OnClickListener>();
                }
                mItems.add(item);
                mItemColors.add(color);
                mItemListeners.add(lis);
            }
            return this;
        }

    }

}
