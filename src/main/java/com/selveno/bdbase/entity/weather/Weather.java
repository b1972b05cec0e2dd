/*
 * A single wrapper field; getWeather returns null when it was never filled.
 */
package com.selveno.bdbase.entity.weather;

/**
 * The weather of a city: today's forecast.
 */
public class Weather {
    private WeatherDay weather;

    public WeatherDay getWeather() {
        return weather;
    }
}
