/*
 * Wraps a single public cartypelabel string, readable directly or through its accessors. The
 * no-argument constructor leaves it null.
 */
package com.teldaren.hbbuser.entity;

/**
 *
 * 类描述：车型类型
 */
public class CarTypeBean {

    public String cartypelabel;
    public CarTypeBean() {
    }

    public CarTypeBean(String cartypelabel) {
        this.cartypelabel = cartypelabel;
    }


    public String getCartypelabel() {
        return cartypelabel;
    }

    public void setCartypelabel(String cartypelabel) {
        this.cartypelabel = cartypelabel;
    }

}
