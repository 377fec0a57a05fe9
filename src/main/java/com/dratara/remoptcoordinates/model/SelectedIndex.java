/*
 * Holds one mutable int, which is 0 until setValue is called.
 */
package com.dratara.remoptcoordinates.model;

public class SelectedIndex {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
