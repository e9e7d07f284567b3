/*
 * Progress dialog that cannot be closed by an outside touch. It shows an optional tip text and
 * holds the AsyncTasks it waits on. Pressing back dismisses it and cancels each registered task
 * with interruption allowed.
 */
package com.brarotro.nineninegou.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.brarotro.nineninegou.R;

import java.util.ArrayList;

public class LoadingDialog extends Dialog {
    TextView tipTextView;
    private int mtag ;
    private int tipRes = -1;
    private ArrayList<AsyncTask> taskList = new ArrayList<AsyncTask>();
    public LoadingDialog(Context context) {
        super(context);
        this.initBase(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.initBase(context);
    }
    
    private void initBase(Context context) {
        setCanceledOnTouchOutside(false);
        // Because the dialog is not cancelable, the super call in onBackPressed does not close it.
        // The override below closes it itself.
        setCancelable(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.loading_dialog);
        tipTextView = (TextView) findViewById(R.id.tipTextView);
        // The default of -1 leaves the layout's own tip text. setTipRes therefore has to be called
        // before the dialog is first shown.
        if (tipRes > 0) {
            tipTextView.setText(tipRes);
        }
    }

    public void setTag(int tag) {
        mtag = tag;
    }

    public void setTipRes(int tipRes){
        this.tipRes = tipRes;
    }
    
    public void addTask(AsyncTask task){
        taskList.add(task);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.dismiss();
        // Registered tasks are cancelled even if they have already finished. cancel(true) may
        // interrupt a running worker thread.
        for(AsyncTask task: taskList){
            task.cancel(true);
        }
    }
}
