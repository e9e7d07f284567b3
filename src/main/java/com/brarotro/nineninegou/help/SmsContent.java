/*
 * Reacts to SMS changes by reading the newest inbox message, finding a verification code of
 * IConstant.YZM_LENGTH digits in it and writing that code into the given EditText. It receives
 * changes only once registered on a ContentResolver.
 */
package com.brarotro.nineninegou.help;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信，把最新一条短信里的验证码填入输入框
 */
public class SmsContent extends ContentObserver {

    private Activity activity;
    private EditText editText;

    public SmsContent(Activity activity, Handler handler, EditText editText) {
        super(handler);
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Sorting by date descending puts the newest message first, so moveToFirst reads only the
        // latest one.
        Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                // Needs a run of exactly YZM_LENGTH digits, because the lookarounds reject longer
                // runs: with a length of 6, the seven digits of 1234567 give no match.
                Matcher matcher = Pattern.compile("(?<!\\d)\\d{" + IConstant.YZM_LENGTH + "}(?!\\d)").matcher(body);
                if (matcher.find()) {
                    final String code = matcher.group();
                    // onChange may run off the UI thread, so the text is set on it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            editText.setText(code);
                        }
                    });
                }
            }
        } finally {
            cursor.close();
        }
    }
}
