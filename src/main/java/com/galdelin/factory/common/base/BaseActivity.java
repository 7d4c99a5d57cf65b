package com.galdelin.factory.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdelin.factory.R;
import com.galdelin.factory.common.view.TitleBar;

/**
 * Base of every screen. The screen is the base layout (a title bar over a content frame); the
 * subclass's getLayoutId() is inflated into the frame, the views are bound, and then the hooks run
 * in this order: initData(extras), initTitleBar(), initViews(savedInstanceState), initListeners(),
 * loadData().
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();

    protected Context mContext;

    protected Activity mActivity;

    @BindView(R.id.base_title_bar)
    protected TitleBar mTitleBar;

    /**
     * One dialog per screen, shared by the cancelable and the non-cancelable form.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        setContentView(R.layout.activity_base);
        FrameLayout contentFrame = findViewById(R.id.base_content_frame);
        LayoutInflater.from(this).inflate(getLayoutId(), contentFrame, true);
        ButterKnife.bind(this);

        // getExtras() is null when the starting intent carried no extras.
        initData(getIntent().getExtras());
        initTitleBar();
        initViews(savedInstanceState);
        initListeners();
        loadData();
    }

    /**
     * Layout of the screen's content, placed under the title bar.
     */
    protected abstract int getLayoutId();

    protected abstract void initData(Bundle bundle);

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initListeners();

    protected abstract void loadData();

    /**
     * The title bar's left image closes the screen. Subclasses that restyle the bar call this
     * first.
     */
    protected void initTitleBar() {
        mTitleBar.setLeftClickListener(v -> finish());
    }

    public void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the loading dialog; back or a touch outside closes it.
     */
    public void showProgressDialog() {
        showProgress(getString(R.string.base_loading), true);
    }

    /**
     * Shows the loading dialog with msg; only dismisProgressDialog closes it.
     */
    public void showNoCancleProgressDialog(String msg) {
        showProgress(msg, false);
    }

    public void dismisProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgress(String msg, boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(cancelable);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }
}
