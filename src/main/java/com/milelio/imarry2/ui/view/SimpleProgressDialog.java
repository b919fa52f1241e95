/*
 * A progress dialog over a fixed layout, optionally showing a message, whose back-key behaviour
 * depends on a flag given at construction. The key handler swallows search and menu presses, and
 * back closes the dialog only when the flag is true.
 */
package com.milelio.imarry2.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.milelio.imarry2.R;

public class SimpleProgressDialog extends Dialog {

    /**
     * Copied from the constructor argument; decides whether back closes the dialog.
     */
    private boolean needCancle = false;

    public SimpleProgressDialog(Context context, boolean cancle) {
        super(context, R.style.simple_dialog);
        setContentView(R.layout.frame_layout_simpleprogressdialog);
        needCancle = cancle;
    }

    /**
     * Uses the second style and fills progress_msg with the message; the lookup comes after
     * setContentView, so the view is there to be found.
     */
    public SimpleProgressDialog(String message, Context context, boolean cancle) {
        super(context, R.style.simple_dialog2);
        setContentView(R.layout.frame_layout_simpleprogressdialog);
        needCancle = cancle;
        TextView progressMsg = (TextView) this.findViewById(R.id.progress_msg);
        progressMsg.setText(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true means the key is consumed; it stays true for search and menu, so those presses do
        // nothing.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_BACK:
                if (needCancle) {
                    dismiss();
                } else {
                    // With needCancle false, back is consumed and the dialog stays on screen.
                    return flag;
                }
                // after dismissing, falls through to the default handling
            default:
                // Reached after a back-dismiss or for any other key; the base Dialog result
                // becomes the return value.
                flag = super.onKeyDown(keyCode, event);
                break;
        }

        return flag;
    }
}
