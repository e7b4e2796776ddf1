package com.codbking.widget;

import java.util.Date;

/** Stand-in for codbking PickTime (not served): told of each change of the wheels. */
public interface OnChangeLisener {

    void onChanged(Date date);
}
