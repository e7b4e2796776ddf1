/*
 * Plain holder for one news item, filled through setters. Only title, sketch_map, inid and crtime
 * have getters, so content, source, batch and type can be set but not read back through this
 * class.
 */
package com.teldaren.hbbuser.model;

/**
 * 一条资讯。
 */
public class NewsInfo {

    private String content;
    private String title;
    private String source;//来源
    private String batch;
    private String sketch_map;//缩略图相对路径
    /**
     * Defaults to 0 until setInid is called.
     */
    private int inid;//资讯 id
    private int type;
    private String crtime;//发布时间

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getSketch_map() {
        return sketch_map;
    }

    public void setSketch_map(String sketch_map) {
        this.sketch_map = sketch_map;
    }

    public int getInid() {
        return inid;
    }

    public void setInid(int inid) {
        this.inid = inid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }
}
