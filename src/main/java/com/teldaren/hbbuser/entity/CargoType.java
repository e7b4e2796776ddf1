/*
 * Holds one cargoName string, given through the only constructor and changeable later with
 * setCargoName.
 */
package com.teldaren.hbbuser.entity;

/**
 * 货物类型
 */
public class CargoType {
    private String cargoName;
    public CargoType(String cargoName) {
        this.cargoName=cargoName;
    }

    public String getCargoName() {
        return cargoName;
    }

    public void setCargoName(String cargoName) {
        this.cargoName = cargoName;
    }
}
