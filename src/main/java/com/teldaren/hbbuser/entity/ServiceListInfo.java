/*
 * Holds one customer-service contact: the id used for chat, a display name, an avatar and a role,
 * all as strings.
 */
package com.teldaren.hbbuser.entity;

/**
 * 一个客服。
 */
public class ServiceListInfo {

    private String manager_id;//聊天用的 id
    private String name;
    private String portrait;//头像
    /**
     * The role is text, not a numeric code.
     */
    private String role;

    public String getManager_id() {
        return manager_id;
    }

    public void setManager_id(String manager_id) {
        this.manager_id = manager_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
