// Stand-in for SVProgressHUD (com.bigkoo.svprogresshud, 1.0.x API): a HUD laid over the activity's
// window: a dark rounded box with a spinner, a progress bar or a success/error mark, and a status
// line, over a mask that can block or dim the screen and, for the *Cancel types, dismiss the HUD
// when tapped. Success and error HUDs go away by themselves after a second.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.svprogresshud.listener.OnDismissListener;

public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        None, Clear, Black, Gradient, ClearCancel, BlackCancel, GradientCancel
    }

    private static final long RESULT_DURATION_MS = 1000;
    private static final long FADE_DURATION_MS = 200;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout mRoot;
    private final ProgressBar mSpinner;
    private final ProgressBar mProgressBar;
    private final ImageView mMark;
    private final TextView mText;
    private OnDismissListener mOnDismissListener;
    private boolean mShowing;

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SVProgressHUD(Context context) {
        mContext = context;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth((int) (100 * density));
        GradientDrawable boxBackground = new GradientDrawable();
        boxBackground.setColor(0xDD333333);
        boxBackground.setCornerRadius(8 * density);
        box.setBackground(boxBackground);

        mSpinner = new ProgressBar(context);
        // A plain horizontal ProgressBar with a maximum of 100 is used in this stub, unlike the
        // library, whose progress HUD draws its own circular progress bar.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mMark = new ImageView(context);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(14);
        mText.setGravity(Gravity.CENTER);
        mText.setPadding(0, (int) (8 * density), 0, 0);

        box.addView(mSpinner);
        box.addView(mProgressBar, new LinearLayout.LayoutParams((int) (120 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(mMark);
        box.addView(mText);

        mRoot = new FrameLayout(context);
        mRoot.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showWithStatus(String status) {
        showWithStatus(status, SVProgressHUDMaskType.Black);
    }

    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(mSpinner, status, maskType);
    }

    /** Shows the progress bar as it is; the caller sets its progress through getProgressBar(). */
    public void showWithProgress(String status, SVProgressHUDMaskType maskType) {
        show(mProgressBar, status, maskType);
    }

    public void showSuccessWithStatus(String status) {
        // The success and error marks here are platform drawables, unlike the library, which ships
        // its own success and error icons.
        mMark.setImageResource(android.R.drawable.checkbox_on_background);
        show(mMark, status, SVProgressHUDMaskType.Black);
        mHandler.postDelayed(mDismissRunnable, RESULT_DURATION_MS);
    }

    public void showErrorWithStatus(String status) {
        mMark.setImageResource(android.R.drawable.ic_dialog_alert);
        show(mMark, status, SVProgressHUDMaskType.Black);
        mHandler.postDelayed(mDismissRunnable, RESULT_DURATION_MS);
    }

    private void show(View indicator, String status, SVProgressHUDMaskType maskType) {
        mHandler.removeCallbacks(mDismissRunnable);
        mSpinner.setVisibility(indicator == mSpinner ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(indicator == mProgressBar ? View.VISIBLE : View.GONE);
        mMark.setVisibility(indicator == mMark ? View.VISIBLE : View.GONE);
        setText(status);
        applyMask(maskType);

        mRoot.animate().cancel();
        mRoot.setAlpha(1f);
        if (mRoot.getParent() == null) {
            ViewGroup decor = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
            decor.addView(mRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mShowing = true;
    }

    /** None lets touches through; the other masks take them, and the *Cancel ones dismiss on a tap. */
    private void applyMask(SVProgressHUDMaskType maskType) {
        switch (maskType) {
            case Black:
            case BlackCancel:
                mRoot.setBackgroundColor(0x66000000);
                break;
            case Gradient:
            case GradientCancel:
                GradientDrawable gradient = new GradientDrawable();
                gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                gradient.setColors(new int[]{0x00000000, 0x99000000});
                gradient.setGradientRadius(mContext.getResources().getDisplayMetrics().widthPixels);
                mRoot.setBackground(gradient);
                break;
            default:
                mRoot.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        boolean cancellable = maskType == SVProgressHUDMaskType.ClearCancel
                || maskType == SVProgressHUDMaskType.BlackCancel || maskType == SVProgressHUDMaskType.GradientCancel;
        mRoot.setOnClickListener(cancellable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);
        mRoot.setClickable(maskType != SVProgressHUDMaskType.None);
    }

    public void setText(String status) {
        mText.setText(status);
        mText.setVisibility(status == null || status.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * This stub returns an android.widget.ProgressBar, unlike the library, whose getProgressBar
     * returns its own circular progress bar class.
     */
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /** Fades the HUD out. */
    public void dismiss() {
        if (!mShowing) return;
        hidden();
        mRoot.animate().alpha(0f).setDuration(FADE_DURATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!mShowing) removeRoot();
            }
        });
    }

    public void dismissImmediately() {
        if (!mShowing) return;
        hidden();
        mRoot.animate().cancel();
        removeRoot();
    }

    private void hidden() {
        mShowing = false;
        mHandler.removeCallbacks(mDismissRunnable);
        if (mOnDismissListener != null) mOnDismissListener.onDismiss(this);
    }

    private void removeRoot() {
        if (mRoot.getParent() != null) ((ViewGroup) mRoot.getParent()).removeView(mRoot);
    }
}
