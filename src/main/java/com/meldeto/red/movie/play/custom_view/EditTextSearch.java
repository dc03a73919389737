/*
 * EditText for search input that takes over the back key while the soft keyboard is open:
 * onKeyPreIme sees the key before the input method does, and a back press is passed to the one
 * registered HideKeyboardListener and consumed.
 */
package com.meldeto.red.movie.play.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class EditTextSearch extends EditText {

    /**
     * Holds at most one listener; onKeyPreIme calls it without a null check, so one must be
     * registered before the user can press back.
     */
    private HideKeyboardListener listener;

    public EditTextSearch(Context context) {
        super(context);
    }

    public EditTextSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public interface HideKeyboardListener{
        void onHideKeyboard();
    }

    /**
     * Replaces any listener set earlier rather than adding to a list.
     */
    public void addHideKeyboardListener(HideKeyboardListener listener){
        this.listener = listener;
    }
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the ACTION_DOWN of back is consumed; the matching ACTION_UP and every other key
        // return false and go on to the input method.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            listener.onHideKeyboard();
            result = true;
        }
        return result;
    }
}
