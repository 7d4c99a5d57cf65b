package com.galdelin.factory.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdelin.factory.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An action sheet: a list of items and a cancel row. A tap on an item closes the sheet and calls
 * the listener with the item's number, counted from 1 in the order the items were added. Cancel
 * only closes the sheet.
 */
public class UIActionSheetDialog {

    /** Sheet along the bottom edge of the screen. */
    public static final int TYPE_BOTTOM = 0;
    /** Sheet in the middle of the screen. */
    public static final int TYPE_CENTER = 1;

    public interface OnActionSheetClickListener {
        void onClick(int which);
    }

    private final Context mContext;
    private final List<String> itemTexts = new ArrayList<>();
    private final List<Integer> itemColors = new ArrayList<>();
    private int type = TYPE_BOTTOM;
    private OnActionSheetClickListener onActionSheetClickListener;
    private Dialog dialog;

    public UIActionSheetDialog(Context context) {
        this.mContext = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addSheetItem(String text, int color) {
        itemTexts.add(text);
        itemColors.add(color);
    }

    /**
     * The listener is read when an item is tapped, so it may be set after show().
     */
    public void setOnActionSheetClickListener(OnActionSheetClickListener listener) {
        this.onActionSheetClickListener = listener;
    }

    public void show() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.ui_action_sheet_layout, null);
        LinearLayout itemsLay = view.findViewById(R.id.action_sheet_items);
        TextView cancelTv = view.findViewById(R.id.action_sheet_cancel);
        for (int i = 0; i < itemTexts.size(); i++) {
            TextView itemTv = (TextView) inflater.inflate(R.layout.ui_action_sheet_item, itemsLay, false);
            itemTv.setText(itemTexts.get(i));
            itemTv.setTextColor(itemColors.get(i));
            final int which = i + 1;
            itemTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onActionSheetClickListener != null) {
                        onActionSheetClickListener.onClick(which);
                    }
                }
            });
            itemsLay.addView(itemTv);
        }
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(type == TYPE_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
