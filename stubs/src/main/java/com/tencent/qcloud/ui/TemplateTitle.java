package com.tencent.qcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Tencent IM demo's ui module (never published): a title bar whose "more" text
 * on the right runs the action it is given.
 */
public class TemplateTitle extends LinearLayout {

    private final TextView more;

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        more = new TextView(context);
        more.setText("发送");
        more.setPadding(24, 24, 24, 24);
        addView(more);
    }

    public void setMoreTextAction(View.OnClickListener listener) {
        more.setOnClickListener(listener);
    }
}
