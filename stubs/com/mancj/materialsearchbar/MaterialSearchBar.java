// Stand-in for MaterialSearchBar (com.mancj.materialsearchbar): a search bar that shows a
// placeholder until tapped. Tapped, it turns into a text field (search state on); the search key
// confirms the text, the clear button empties it, and the search icon closes the field again
// (search state off). While closed, the microphone button in speech mode reports BUTTON_SPEECH.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MaterialSearchBar extends RelativeLayout {

    public static final int BUTTON_SPEECH = 1;

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private final TextView mPlaceHolder;
    private final EditText mSearchEdit;
    private final ImageView mActionButton;
    private boolean mSearchEnabled;
    private boolean mSpeechMode;
    private OnSearchActionListener mListener;

    /**
     * Only the parent layout receives attrs, so the XML attributes the real library reads, such as
     * speech mode, hint and placeholder, are ignored here; a layout that sets them in XML must set
     * them again through the setters.
     */
    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int iconPadding = (int) (12 * density);
        int iconSize = (int) (48 * density);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(2 * density);
        setBackground(background);
        setElevation(2 * density);

        ImageView searchIcon = new ImageView(context);
        searchIcon.setImageResource(android.R.drawable.ic_menu_search);
        searchIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is immediate, whereas the real bar animates its icons as it opens and
                // closes.
                if (mSearchEnabled) disableSearch(); else enableSearch();
            }
        });

        mPlaceHolder = new TextView(context);
        mPlaceHolder.setSingleLine(true);
        mPlaceHolder.setTextSize(16);

        mSearchEdit = new EditText(context);
        mSearchEdit.setSingleLine(true);
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEdit.setBackground(null);
        mSearchEdit.setTextSize(16);
        mSearchEdit.setVisibility(GONE);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // the search key, or a hardware Enter (confirmed once, on key down)
                boolean keyUp = event != null && event.getAction() != KeyEvent.ACTION_DOWN;
                if (!keyUp && mListener != null) mListener.onSearchConfirmed(mSearchEdit.getText());
                return true;
            }
        });

        mActionButton = new ImageView(context);
        mActionButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        mActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchEnabled) {
                    mSearchEdit.setText("");
                } else if (mListener != null) {
                    mListener.onButtonClicked(BUTTON_SPEECH);
                }
            }
        });

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(searchIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        row.addView(mPlaceHolder, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(mSearchEdit, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(mActionButton, new LinearLayout.LayoutParams(iconSize, iconSize));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enableSearch();
            }
        });
        updateActionButton();
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        mListener = listener;
    }

    public void enableSearch() {
        if (mSearchEnabled) return;
        mSearchEnabled = true;
        mPlaceHolder.setVisibility(GONE);
        mSearchEdit.setVisibility(VISIBLE);
        mSearchEdit.requestFocus();
        inputMethodManager().showSoftInput(mSearchEdit, InputMethodManager.SHOW_IMPLICIT);
        updateActionButton();
        if (mListener != null) mListener.onSearchStateChanged(true);
    }

    /**
     * This is private here, so only the search icon can close the bar; the real library also lets
     * callers close it by calling disableSearch.
     */
    private void disableSearch() {
        mSearchEnabled = false;
        mSearchEdit.setVisibility(GONE);
        mPlaceHolder.setVisibility(VISIBLE);
        inputMethodManager().hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        updateActionButton();
        if (mListener != null) mListener.onSearchStateChanged(false);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Clear while searching; the microphone while closed in speech mode; nothing otherwise. */
    private void updateActionButton() {
        if (mSearchEnabled) {
            mActionButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            mActionButton.setVisibility(VISIBLE);
        } else {
            mActionButton.setImageResource(android.R.drawable.ic_btn_speak_now);
            mActionButton.setVisibility(mSpeechMode ? VISIBLE : INVISIBLE);
        }
    }

    public void setSpeechMode(boolean speechMode) {
        mSpeechMode = speechMode;
        updateActionButton();
    }

    /** The hint of the text field. */
    public void setHint(CharSequence hint) {
        mSearchEdit.setHint(hint);
    }

    /** The text shown while the bar is closed. */
    public void setPlaceHolder(CharSequence placeHolder) {
        mPlaceHolder.setText(placeHolder);
    }

    public void setText(String text) {
        mSearchEdit.setText(text);
    }

    /** A colour resource id for the typed text. */
    public void setTextColor(int colorRes) {
        mSearchEdit.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** A colour resource id for the hint and the placeholder. */
    public void setTextHintColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        mSearchEdit.setHintTextColor(color);
        mPlaceHolder.setTextColor(color);
    }
}
