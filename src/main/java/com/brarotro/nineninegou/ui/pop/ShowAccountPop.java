/*
 * Full-screen popup that shows a username and password and offers to log in with them. The
 * constructor builds the views, wires the log-on and cancel buttons, sizes the window to the
 * display and narrows the middle panel on small screens. setUsername and setPassword each store
 * their value and display it in green after a label taken from resources. Tapping log-on later
 * passes the stored pair to the callback and closes the popup. Both setters should run before
 * log-on is tapped; otherwise the callback receives null for any field that was never set.
 */
package com.brarotro.nineninegou.ui.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarotro.nineninegou.R;

/**
 * project：nineninegou
 * package：com.brarotro.nineninegou.ui.pop
 */
public class ShowAccountPop extends PopupWindow {

    /**
     * These values are kept as fields so that the log-on click, which runs later, sends whatever
     * was last passed to the setters.
     */
    String username;
    String password;

    Context context;
    ShowAccountCallback callback;
    private View view;

    TextView tv_username, tv_password, tv_logon,tv_cancel;
    LinearLayout llMidLayout;

    /**
     * callback is not checked for null; the log-on button calls it directly.
     */
    public ShowAccountPop(Context context, final ShowAccountCallback callback) {
        this.context = context;
        this.callback = callback;

        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.layout_showaccount_pop, null);

        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_password = (TextView) view.findViewById(R.id.tv_password);
        tv_logon = (TextView) view.findViewById(R.id.logon);
        tv_cancel = (TextView) view.findViewById(R.id.cancel);
        llMidLayout = (LinearLayout) view.findViewById(R.id.llMidLayout);

        tv_logon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time rather than at construction, so setter calls
                // made after building the popup still take effect.
                callback.logonCurrentAccount(username,password);
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.setWidth(dm.widthPixels);
        this.setHeight(dm.heightPixels);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(view);

        // 屏幕较窄时缩小中间布局的宽度
        int exit_pop_w = (int) context.getResources().getDimension(R.dimen.exit_pop_w);
        // Same narrow-screen rule as ExitPageTip: when the display is not wider than exit_pop_w,
        // the panel width becomes the display width minus 60 pixels.
        if (dm.widthPixels <= exit_pop_w) {
            llMidLayout.getLayoutParams().width = dm.widthPixels - 60;
        }
    }

    public void showAtLocation(View parent) {
        super.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setUsername(String ret) {
        this.username = ret;

        String header = context.getResources().getString(R.string.account_tip);
        // If ret is null, concatenation produces the text "null", which is stored and shown in
        // green.
        SpannableString spannableString = new SpannableString(header + ret);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GREEN);
        // The span runs from the end of the label to the end of the text, so only the value is
        // coloured. For example, a 5-character label and an 8-character value colour indices 5 to
        // 13. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge uncoloured.
        spannableString.setSpan(foregroundColorSpan, (header).length(), (spannableString.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_username.setText(spannableString);
    }

    /**
     * Mirrors setUsername, using the password label and the password field.
     */
    public void setPassword(String ret) {
        this.password = ret;

        String header = context.getResources().getString(R.string.password_tip);
        SpannableString spannableString = new SpannableString(header + ret);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GREEN);
        spannableString.setSpan(foregroundColorSpan, (header).length(), (spannableString.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_password.setText(spannableString);
    }

    public interface ShowAccountCallback {
        void logonCurrentAccount(String username, String password);
    }

}
