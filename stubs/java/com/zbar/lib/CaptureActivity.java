// Stand-in for the ZBar camera QR scanner's com.zbar.lib.CaptureActivity (a device): the text a
// camera would decode is typed into a box and confirmed, then handed on as the callers expect.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        etCode = new EditText(this);
        etCode.setHint("二维码内容");
        Button btnOk = new Button(this);
        btnOk.setText("确定");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        layout.addView(etCode);
        layout.addView(btnOk);
        setContentView(layout);
    }

    private void confirm() {
        String code = etCode.getText().toString();
        Intent intent = getIntent();
        if (intent.getIntExtra("qrcode_enter_type_intent", 0) == 1) {
            try {
                Intent next = new Intent(this, Class.forName(intent.getStringExtra("result_class_intent")));
                next.putExtra("rgcode_data", code);
                startActivity(next);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Intent data = new Intent();
            data.putExtra("rgcode_data", code);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
