package com.codbking.widget;

import java.util.Date;

/** Stand-in for codbking PickTime (not served): told of the confirmed date. */
public interface OnSureLisener {

    void onSure(Date date);
}
