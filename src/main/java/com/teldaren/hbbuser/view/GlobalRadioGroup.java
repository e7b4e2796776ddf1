/*
 * Keeps RadioButtons at any depth under this layout mutually exclusive, which a plain RadioGroup
 * does only for direct children. A hierarchy listener hooks every RadioButton in an added subtree
 * to one shared child listener. When a button turns on, that listener unchecks the previously
 * recorded id and records the new one; check() does the same from code. mCheckedId is the single
 * record of the selection. mProtectFromCheckedChange stops the group's own setChecked calls from
 * re-entering the child listener.
 */
package com.teldaren.hbbuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton 可以放在任意层的子布局里（如一行一个选项），组内仍然互斥。
 * 未选中时 getCheckedRadioButtonId() 为 -1。
 */
public class GlobalRadioGroup extends LinearLayout {

    private int mCheckedId = -1;
    /**
     * 改动按钮状态时置为true，避免子按钮的回调再次进入
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Reacts only to a button becoming checked; an uncheck never clears mCheckedId. Example: with
     * A checked, tapping B unchecks A through setCheckedStateForView, then records B and notifies
     * the group listener once.
     */
    private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mProtectFromCheckedChange || !isChecked) {
                        return;
                    }
                    mProtectFromCheckedChange = true;
                    // When the same button reports again, it is not unchecked, but the listener is
                    // still notified.
                    if (mCheckedId != -1 && mCheckedId != buttonView.getId()) {
                        setCheckedStateForView(mCheckedId, false);
                    }
                    mProtectFromCheckedChange = false;
                    setCheckedId(buttonView.getId());
                }
            };

    public GlobalRadioGroup(Context context) {
        super(context);
        init();
    }

    public GlobalRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 布局加载时子布局先填好再加进来，所以加入时遍历整棵子树找 RadioButton
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                attachRadioButtons(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                detachRadioButtons(child);
            }
        });
    }

    private void attachRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // Buttons are tracked by id through mCheckedId and findViewById, so a button without
            // one gets its hashCode. View.NO_ID is -1, which would clash with "nothing checked".
            if (button.getId() == View.NO_ID) {
                button.setId(button.hashCode());
            }
            button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
            // A button already checked when added becomes the selection and unchecks any earlier
            // one, so the last pre-checked button added wins.
            if (button.isChecked()) {
                mChildOnCheckedChangeListener.onCheckedChanged(button, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachRadioButtons(group.getChildAt(i));
            }
        }
    }

    private void detachRadioButtons(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                detachRadioButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * 选中该id的按钮，其余取消；-1 清除选择
     */
    public void check(int radioButtonId) {
        // Checking the current id again does nothing, but check(-1) always runs and notifies even
        // when nothing was checked.
        if (radioButtonId != -1 && radioButtonId == mCheckedId) {
            return;
        }
        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (radioButtonId != -1) {
            setCheckedStateForView(radioButtonId, true);
        }
        setCheckedId(radioButtonId);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        mOnCheckedChangeListener = l;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, so nested buttons are found. An id with no
        // RadioButton is skipped here, yet check() still records it.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            mProtectFromCheckedChange = true;
            ((RadioButton) checkedView).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(GlobalRadioGroup group, int checkedId);
    }
}
