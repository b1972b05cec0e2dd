/*
 * Write-only request body that holds the raw list of area codes, sent as ids.
 */
package com.selveno.bdarticles.entity;

import java.util.List;

/**
 * The body of SubscribeService.getRegionsById: the area codes whose region accounts are wanted.
 */
public class RegionByIdParam {
    private List ids;

    public void setIds(List ids) {
        this.ids = ids;
    }
}
