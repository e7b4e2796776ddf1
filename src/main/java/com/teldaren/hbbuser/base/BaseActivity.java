/*
 * Base activity that holds at most one loading dialog: showDialog closes any current dialog before
 * creating and showing a new one with the given text.
 */
package com.teldaren.hbbuser.base;

import android.support.v7.app.AppCompatActivity;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

/**
 * 所有页面的基类：加载中弹框
 */
public class BaseActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    /*显示loading等待的弹出框*/
    public void showDialog(String text) {
        // Closing first matters because the field is overwritten next; otherwise the old dialog
        // would stay on screen with no reference left to close it.
        dismissDialog();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText(text)
                .setSuccessText("加载成功")
                .setInterceptBack(true)
                .setLoadSpeed(LoadingDialog.Speed.SPEED_ONE)
                .setShowTime(10000)
                .show();
    }

    /**
     * 可重复调用，没有弹框时什么也不做
     */
    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.close();
            // Clearing the field is what lets a second call do nothing.
            loadingDialog = null;
        }
    }
}
