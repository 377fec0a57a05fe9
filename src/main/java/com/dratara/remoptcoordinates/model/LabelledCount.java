/*
 * Mutable pair of an int count and a text label. count reads 0 and label reads null until they are
 * set.
 */
package com.dratara.remoptcoordinates.model;

public class LabelledCount {

    private int count;
    private String label;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
