/*
 * Holds one record of source_id, click and source_name. The int fields default to 0 and the name
 * to null until their setters run, and there is no other logic.
 */
package com.teldaren.hbbuser.entity;

public class LaiYuan {

    private int source_id;
    private int click;
    private String source_name;

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }
}
