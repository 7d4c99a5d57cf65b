/*
 * A compound view. Each constructor chains to the three-argument one, which inflates the title bar
 * layout into this RelativeLayout and keeps references to its image, title and divider. The
 * setters only forward to those children.
 */
package com.galdelin.factory.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdelin.factory.R;

/**
 * The screens' title bar: a left image (back/close), a centred title and a one-line divider along
 * the bottom edge.
 */
public class TitleBar extends RelativeLayout {

    private ImageView mLeftImage;
    private TextView mTitleTv;
    private View mDivider;

    /**
     * Chains with null attributes, so creating the bar in code still inflates the layout.
     */
    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated views become children of this view and
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.base_title_bar, this, true);
        mLeftImage = findViewById(R.id.base_title_left_img);
        mTitleTv = findViewById(R.id.base_title_tv);
        mDivider = findViewById(R.id.base_title_divider);
    }

    public void setTitle(CharSequence title) {
        mTitleTv.setText(title);
    }

    public void setLeftImageResource(int resId) {
        mLeftImage.setImageResource(resId);
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    /**
     * The listener goes on the left image only; taps elsewhere on the bar are not handled.
     */
    public void setLeftClickListener(OnClickListener listener) {
        mLeftImage.setOnClickListener(listener);
    }
}
