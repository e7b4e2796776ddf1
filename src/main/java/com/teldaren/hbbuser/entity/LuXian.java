/*
 * Wraps one public, Serializable list of OffenDiDianBean items. The list starts null, and its
 * getter and setter share it by reference rather than copying it.
 */
package com.teldaren.hbbuser.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 类描述：路线
 */
public class LuXian implements Serializable{

    public ArrayList<OffenDiDianBean> diDianBeens;

    public ArrayList<OffenDiDianBean> getDiDianBeens() {
        return diDianBeens;
    }

    public void setDiDianBeens(ArrayList<OffenDiDianBean> diDianBeens) {
        this.diDianBeens = diDianBeens;
    }


}
