/*
 * Public fields with no accessors; callers read and write them directly.
 */
package com.teldaren.hbbuser.entity;

public class YiZaiBean {
    public int gid;
    public String grow_name;
    public String smoke_number;
    public String yizai_time;
}
