/*
 * Supplies ChoiceAdapter with the display text of each WorkTime option, leaving list handling to
 * the base class.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;

import com.teldaren.hbbuser.entity.WorkTime;

import java.util.ArrayList;

/**
 * Work-duration choices of the hourly-worker order.
 */
public class WorkTimeAdapter extends ChoiceAdapter<WorkTime> {

    public WorkTimeAdapter(ArrayList<WorkTime> list, Context context) {
        super(list, context);
    }

    @Override
    protected String getText(WorkTime item) {
        // The row text is the option's workstr value as it stands.
        return item.getWorkstr();
    }
}
