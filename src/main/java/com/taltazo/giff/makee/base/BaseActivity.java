/*
 * Each page subclass supplies a layout id and an initView. onCreate sets the layout, binds
 * ButterKnife fields and then calls initView, so the views are ready there. The class also offers
 * hooks for subclasses to override: onResumeCheck on each resume, applyAndExport behind
 * startExportFlow, and onBackAction behind both the back key and the back arrow. Only one progress
 * dialog is shown at a time.
 */
package com.taltazo.giff.makee.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.taltazo.giff.makee.ad.AppConfig;
import com.taltazo.giff.makee.ad.BannerAdManager;

import butterknife.ButterKnife;

/**
 * Sets the page's layout, binds its views, then hands over to initView; shared tips, progress,
 * banner and editor steps live here.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;
    private QMUITipDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        setContentView(getLayoutId());
        // Binding must follow setContentView, since ButterKnife looks the views up in the layout
        // just set, and must come before initView so the bound fields are ready there.
        ButterKnife.bind(this);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onResume() {
        super.onResume();
        onResumeCheck();
    }

    protected void onResumeCheck() {
    }

    /**
     * A short message just below the top bar.
     */
    protected void showTopBarMessage(View topBar, String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // The y offset is the top bar's bottom edge within its parent, so the toast sits just
        // below the bar; before layout that value is 0.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, topBar.getBottom());
        toast.show();
    }

    protected void showProgressDialog(String message) {
        // Dismissing first keeps a single dialog; otherwise a second call would overwrite the
        // reference to the first, which could then never be dismissed.
        dismissProgressDialog();
        progressDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A banner ad in the container, unless the launcher's config turned ads off.
     */
    protected void showBanner(FrameLayout container) {
        if (AppConfig.adsDisabled) {
            return;
        }
        // The shared BannerAdManager builds its view with the activity set here, so these two
        // calls must stay in this order.
        BannerAdManager.getInstance().setActivity(this);
        BannerAdManager.getInstance().loadBanner(container);
    }

    /**
     * Run when an editor opens and after each panel button: the soft keyboard that the text panel
     * may have opened is put away.
     */
    protected void refreshEditorState() {
        QMUIKeyboardHelper.hideKeyboard(getWindow().getDecorView());
    }

    /**
     * The export button; the editor's export step follows.
     */
    protected void startExportFlow(boolean applyEdits, boolean export) {
        applyAndExport();
    }

    protected void applyAndExport() {
    }

    /**
     * The back key does what the page's back arrow does.
     */
    @Override
    public void onBackPressed() {
        onBackAction();
    }

    /**
     * Leaves the page; editors ask first.
     */
    protected void onBackAction() {
        finish();
    }
}
