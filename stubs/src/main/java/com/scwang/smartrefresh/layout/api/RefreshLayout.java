package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout 1.x (not served): the layout handed to the listeners. */
public interface RefreshLayout {
}
