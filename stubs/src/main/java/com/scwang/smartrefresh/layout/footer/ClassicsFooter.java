package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** Stand-in for SmartRefreshLayout 1.x (not served): a plain text line. */
public class ClassicsFooter extends TextView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
        // The text stays fixed here, unlike the library's footer, whose text follows the pull
        // state.
        setText("正在加载...");
        setGravity(Gravity.CENTER);
    }

    @Override
    public View getView() {
        return this;
    }
}
