package com.teldaren.hbbuser.view;

import android.content.Context;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

/**
 * 传送门样式的 loading 弹框，沿用 LoadingDialog 的链式设置、show() 与 close()
 */
public class TransportDialog extends LoadingDialog {

    public TransportDialog(Context context) {
        super(context);
    }
}
