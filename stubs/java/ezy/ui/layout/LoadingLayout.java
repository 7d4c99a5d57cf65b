// Stand-in: replaces ezy.ui.layout.LoadingLayout (loadinglayout). A FrameLayout around the content
// (its children from the XML layout) that first shows a loading indicator over hidden content;
// showContent() removes the indicator and shows the content.
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingLayout extends FrameLayout {

    private View mLoadingView;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.INVISIBLE);
        }
        mLoadingView = new ProgressBar(getContext());
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void showContent() {
        if (mLoadingView != null) {
            removeView(mLoadingView);
            mLoadingView = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
    }
}
