/*
 * Tree node of the city picker: a name and code, with the next level held in children.
 */
package com.selveno.bdarticles.entity;

import java.util.List;

/**
 * A city or district of the city picker; a city lists its districts as children.
 */
public class CityItem {
    private String name,cityCode;
    private List<CityItem> children;

    public String getName() {
        return name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public List<CityItem> getChildren() {
        return children;
    }
}
