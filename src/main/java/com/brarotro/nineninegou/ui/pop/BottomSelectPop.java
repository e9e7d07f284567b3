/*
 * Bottom-anchored popup that offers two choices and a cancel button, and reports the chosen option
 * to the caller by index. The constructor inflates the layout, wires all three buttons to one
 * shared listener, and sets the animation, size and focus. showAsLocation then places the popup
 * above the navigation bar. The text, colour and clickability setters act on views held since
 * construction, so they work before or after the popup is shown.
 */
package com.brarotro.nineninegou.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.help.ViewHelp;

/**
 * project：nineninegou
 * package：com.brarotro.nineninegou.ui.pop
 */
public class BottomSelectPop extends PopupWindow {

    View view;
    Context context;
    BottomPopCallBack callBack;

    TextView tv_1;
    TextView tv_2;
    TextView tv_cancel;

    public BottomSelectPop(Context context, BottomPopCallBack callBack) {
        this.context = context;
        this.callBack = callBack;

        view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_select_pop, null);

        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_1.setOnClickListener(mOnClickListener);
        tv_2.setOnClickListener(mOnClickListener);
        tv_cancel.setOnClickListener(mOnClickListener);

        /*设置动画*/
        this.setAnimationStyle(R.style.Bottom_pop_style);
        /*设置宽高*/
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        /*设置触摸与背景*/
        this.setOutsideTouchable(false);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(view);
    }

    public void showAsLocation(View parent) {
        // The navigation bar height becomes the y offset from the bottom edge, which lifts the
        // popup clear of the bar.
        int offset = ViewHelp.getNavigationBarHeight(context);
        super.showAtLocation(parent, Gravity.BOTTOM, 0, offset);
    }

    /**
     * setClickable(false) runs after the listener was attached, so the first option stays visible
     * but its taps no longer reach the listener and Select(0) is not sent.
     */
    public void setFirstCanClick(boolean flag) {
        tv_1.setClickable(flag);
    }

    /**
     * ret is a string resource id, not literal text.
     */
    public void setTv_1Text(int ret) {
        this.tv_1.setText(ret);
    }

    public void setTv_2Text(int ret) {
        this.tv_2.setText(ret);
    }

    /**
     * color is a colour resource id resolved through the context, not an ARGB value.
     */
    public void setTv_2Color(int color) {
        this.tv_2.setTextColor(context.getResources().getColor(color));
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Switching on the view id routes all three buttons through this one listener. Each
            // choice is reported before dismiss runs.
            switch (view.getId()) {

                case R.id.tv_1:
                    callBack.Select(0);
                    dismiss();
                    break;

                case R.id.tv_2:
                    callBack.Select(1);
                    dismiss();
                    break;

                case R.id.tv_cancel:
                    dismiss();
                    break;

            }
        }
    };

    public interface BottomPopCallBack {
        /**
         * position is 0 for the first option and 1 for the second; cancel sends nothing.
         */
        void Select(int position);
    }

}
