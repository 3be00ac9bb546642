/*
 * Builds a dialog showing a spinner beside a message, laid out in one centered horizontal row.
 */
package com.g7.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtil {
    // 转圈加上提示文字，不可取消
    public static Dialog createDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        layout.addView(text);
        Dialog dialog = new Dialog(context);
        // Back presses can't close it, and it isn't shown here, so the caller must both show and
        // dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        return dialog;
    }
}
