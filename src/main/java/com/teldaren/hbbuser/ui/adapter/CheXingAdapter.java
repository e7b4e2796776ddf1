/*
 * Binds ChoiceAdapter to CheXing items, with each item's chexingname as its row text; the
 * highlight and selection come from the base class.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;

import com.teldaren.hbbuser.entity.CheXing;

import java.util.ArrayList;

/**
 * Vehicle-type choices of the designated-driver order.
 */
public class CheXingAdapter extends ChoiceAdapter<CheXing> {

    public CheXingAdapter(ArrayList<CheXing> list, Context context) {
        super(list, context);
    }

    @Override
    protected String getText(CheXing item) {
        return item.getChexingname();
    }
}
