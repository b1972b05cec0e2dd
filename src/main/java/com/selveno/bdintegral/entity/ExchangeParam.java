/*
 * Write-only request body: its setters fill type and count, and nothing in the class reads them
 * back.
 */
package com.selveno.bdintegral.entity;

/**
 * Body of the exchange request: the rule's type and the points to spend.
 */
public class ExchangeParam {
    private int type, count;

    public void setType(int type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
