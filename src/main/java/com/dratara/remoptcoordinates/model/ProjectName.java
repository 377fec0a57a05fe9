package com.dratara.remoptcoordinates.model;

/**
 * Mutable holder for one project name, which stays null until set.
 */
public class ProjectName {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
