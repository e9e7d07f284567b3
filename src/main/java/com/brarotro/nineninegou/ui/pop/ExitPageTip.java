/*
 * Full-screen confirmation popup with a centred message and Cancel and Exit buttons. The
 * constructor inflates the layout, sizes the window to the display and shrinks the middle panel on
 * narrow screens. Setters change the message and the two button labels, and showAtLocation centres
 * the popup on its parent. Exit runs the optional onOk callback and then dismisses; Cancel only
 * dismisses.
 */
package com.brarotro.nineninegou.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarotro.nineninegou.R;

public class ExitPageTip extends PopupWindow implements View.OnClickListener {

    private Context context;

    private View view;
    TextView tvTipInfo, tvCancel, tvExit;
    View llMidLayout;


    private ITipCallback tipCallback;

    public interface ITipCallback {
        void onOk();
    }

    public ExitPageTip(Context context, ITipCallback tipCallback) {
        super(context);
        this.context = context;
        this.tipCallback = tipCallback;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.tip_exit_page, null);

        llMidLayout = view.findViewById(R.id.llMidLayout);
        tvTipInfo = (TextView) view.findViewById(R.id.tvTipInfo);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvExit = (TextView) view.findViewById(R.id.tvExit);
        tvCancel.setOnClickListener(this);
        tvExit.setOnClickListener(this);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The window spans the whole display, so the visible panel's size and position come from
        // the layout rather than from the window.
        this.setWidth(dm.widthPixels);
        this.setHeight(dm.heightPixels);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(view);

        // 屏幕较窄时缩小中间布局的宽度
        int exit_pop_w = (int) context.getResources().getDimension(R.dimen.exit_pop_w);
        // When the display is no wider than the exit_pop_w dimension, the panel is set to the
        // screen width minus 60 pixels. For example, a 540 px screen with a 600 px dimension gives
        // a 480 px panel. The change lands before the first layout pass because it runs in the
        // constructor.
        if (dm.widthPixels <= exit_pop_w) {
            llMidLayout.getLayoutParams().width = dm.widthPixels - 60;
        }
    }

    public void setTipInfo(String tipInfo) {
        tvTipInfo.setText(tipInfo);
    }

    public void setBtnCancenTxt(String cancelTxt) {
        tvCancel.setText(cancelTxt);
    }

    public void setBtnExitTxt(String exitTxt) {
        tvExit.setText(exitTxt);
    }

    /**
     * This overload takes no offsets and always centres the popup in the parent's window.
     */
    public void showAtLocation(View parent) {
        super.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvExit:

                // The callback may be null; Exit then just closes the popup.
                if (tipCallback != null) {
                    tipCallback.onOk();
                }
                dismiss();
                break;

            case R.id.tvCancel:
                dismiss();
                break;

        }

    }
}
