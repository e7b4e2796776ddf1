/*
 * Base dialog frame with a title, a content area and a bottom button row taken from one shared
 * layout. The constructor installs the frame and finds those parts. The overridden setContentView
 * puts a subclass layout into the content area, and bindDialog then wires the views inside it.
 */
package com.teldaren.hbbuser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;

/**
 * 功   能：通用弹框外框，上方标题、中间内容、下方按钮栏。
 * 子类 setContentView 的布局放进中间内容区，结果通过子类自己保存的 DialogLisenterBack 回调。
 */
public abstract class ComonDialog extends Dialog {

    protected TextView tvDialogTitle;
    protected LinearLayout bottomBtnLl;
    private FrameLayout contentFl;

    public ComonDialog(Context context, DialogLisenterBack back) {
        super(context);
        // Has to run before any content is set, because Android rejects a window feature requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Calls Dialog's own version, because the override below inflates into contentFl, which is
        // still null at this point.
        super.setContentView(R.layout.dialog_comon);
        tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        bottomBtnLl = (LinearLayout) findViewById(R.id.bottom_btn_ll);
        contentFl = (FrameLayout) findViewById(R.id.fl_dialog_content);
    }

    /**
     * 把布局加载到内容区，外框的标题和按钮栏保留
     */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing first makes a second call replace the earlier layout instead of stacking both.
        contentFl.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, contentFl, true);
    }

    /**
     * 查找内容区的控件并设置监听，子类在 setContentView 之后调用
     */
    public abstract void bindDialog();
}
