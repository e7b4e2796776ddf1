/*
 * Holds a list of NewsInfo items. The getter returns the stored list itself, so changes a caller
 * makes to it are visible through this object.
 */
package com.teldaren.hbbuser.model;

import java.util.ArrayList;

/**
 * 一组资讯，第一条是头条。
 */
public class GroupNews {

    private ArrayList<NewsInfo> groupnews;

    public ArrayList<NewsInfo> getGroupnews() {
        return groupnews;
    }

    public void setGroupnews(ArrayList<NewsInfo> groupnews) {
        this.groupnews = groupnews;
    }
}
