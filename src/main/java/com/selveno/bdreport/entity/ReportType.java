/*
 * Immutable pair of a reason code and its display text, plus the fixed list of seven reasons that
 * the report views turn into one row each.
 */
package com.selveno.bdreport.entity;

import java.util.Arrays;
import java.util.List;

/**
 * A reason for a report: the code the server stores and the text the user picks.
 */
public class ReportType {
    private final int code;
    private final String name;

    public ReportType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * The reasons the report views offer.
     */
    public static List<ReportType> all() {
        // Builds a new fixed-size list on every call, with codes 1 to 7 in display order.
        return Arrays.asList(new ReportType(1, "色情低俗"), new ReportType(2, "政治敏感"),
                new ReportType(3, "违法犯罪"), new ReportType(4, "垃圾广告"),
                new ReportType(5, "造谣传谣"), new ReportType(6, "侵犯权益"), new ReportType(7, "其他"));
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
