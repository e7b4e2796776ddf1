package com.codbking.widget.bean;

/** Stand-in for codbking PickTime (not served): which fields the dialog offers. */
public enum DateType {
    TYPE_ALL, TYPE_YMD
}
