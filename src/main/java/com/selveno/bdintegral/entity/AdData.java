/*
 * Holds one ad place's switch and its items: getOpen tells whether the place is shown, and list
 * carries the items to show.
 */
package com.selveno.bdintegral.entity;

import java.util.List;

/**
 * The ads of one place on the points screen (0 notices, 1 banners) and the switch that shows them.
 */
public class AdData {
    private boolean open;
    private List<IntegralNoticeCarousel> list;

    public boolean getOpen() {
        return open;
    }

    public List<IntegralNoticeCarousel> getList() {
        return list;
    }
}
