/*
 * Collects a feedback message and submits it to the server with the logged-in user's access token.
 * Tapping the toolbar's right button rejects empty text, then commit starts the request and shows
 * a loading dialog. The reply or network error dismisses the dialog and shows the server's message
 * or a success toast.
 */
package com.brarotro.nineninegou.ui.entern.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.MetaResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.dlg.LoadingDialog;
import com.google.gson.Gson;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feeback)
public class FeedbackActivity extends ToolBarActivity implements UICallBack{

    @ViewById(R.id.et_feedback)
    EditText et_feedback;

    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void init(){
        // The second argument puts the commit label on the toolbar's right button, which OnClick
        // listens to.
        initTitle(R.string.feedback,R.string.commit,0);
        dialog = new LoadingDialog(this,R.style.loading_dialog);
        dialog.setTipRes(R.string.oncommiting);
    }
    @Click({R.id.tv_right})
    public void OnClick(View v){
        switch (v.getId())
        {
            case R.id.tv_right:{
                String strFeedback = et_feedback.getText().toString();
                // Only an empty field is refused; text of nothing but spaces is still sent, since
                // it is not trimmed.
                if(TextUtils.isEmpty(strFeedback))
                {
                    ViewHelp.showToast(this,R.string.not_input_feedback);
                    return;
                }
                commit(strFeedback);
            }break;
        }
    }

    /**
     * The token comes from the App's current login data, so a user must be logged in before this
     * runs.
     */
    private void commit(String strFeedback){
        App app = App.instance();
        HashMap<String,String> params = new HashMap<>();
        params.put("access_token",app.getLogonData().getAccess_token());
        params.put("content",strFeedback);

        // No tag is set, and onSuccessful does not check the type, since this is the page's only
        // request.
        WebServiceTask task = new WebServiceTask("feedback",params,this);
        task.execute("");

        dialog.show();
    }
    @Override
    public void onSuccessful(String strResult, int type) {
        dialog.dismiss();

        // The reply is read only for its status and message; a success does not close the page or
        // clear the text.
        Gson gson = new Gson();
        MetaResult mResult = gson.fromJson(strResult,MetaResult.class);
        if(mResult.getMeta().getStatus() == IConstant.OK_STATUS)
        {
            ViewHelp.showToast(this,"提交成功！");
        }else
        {
            ViewHelp.showToast(this, mResult.getMeta().getMsg());
        }

    }

    @Override
    public void onNetError(String strErr) {
        dialog.dismiss();
        ViewHelp.showToast(this, strErr);
    }
}
