/*
 * Temperatures are kept as strings, not numbers, so whatever text arrives for them is passed
 * through unchanged.
 */
package com.selveno.bdbase.entity.weather;

/**
 * One day's forecast: weather type (e.g. 晴) and the low and high temperature.
 */
public class WeatherDay {
    private String type;
    private String low;
    private String high;

    public String getType() {
        return type;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }
}
