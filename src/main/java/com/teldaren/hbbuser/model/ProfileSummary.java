/*
 * Contract for list rows that show an avatar resource and a name.
 */
package com.teldaren.hbbuser.model;

/**
 * 列表里显示的资料摘要：头像和名字
 */
public interface ProfileSummary {

    /**
     * 头像资源 id
     */
    int getAvatarRes();

    String getName();
}
