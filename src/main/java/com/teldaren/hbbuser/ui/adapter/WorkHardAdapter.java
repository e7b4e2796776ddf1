/*
 * Supplies ChoiceAdapter with the display text of each WorkHard option, leaving list handling to
 * the base class.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;

import com.teldaren.hbbuser.entity.WorkHard;

import java.util.ArrayList;

/**
 * Work-intensity choices of the hourly-worker order.
 */
public class WorkHardAdapter extends ChoiceAdapter<WorkHard> {

    public WorkHardAdapter(ArrayList<WorkHard> list, Context context) {
        super(list, context);
    }

    @Override
    protected String getText(WorkHard item) {
        // The row text is the option's worktipsstr value as it stands.
        return item.getWorktipsstr();
    }
}
