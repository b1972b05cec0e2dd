/*
 * Read-only rule for trading points, whose getters expose the type, the points per unit, the name
 * and the unit label.
 */
package com.selveno.bdintegral.entity;

/**
 * What points can be exchanged for: integral points give one unit, and type names the rule in
 * the exchange request.
 */
public class ExchangeRule {
    private int type, integral;
    private String name, unit;

    public int getType() {
        return type;
    }

    public int getIntegral() {
        return integral;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }
}
