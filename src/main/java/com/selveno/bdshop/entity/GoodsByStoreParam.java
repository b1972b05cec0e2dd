/*
 * One page request. GoodsListActivity builds a new one for every load, with its current pageNum
 * and a size of 20.
 */
package com.selveno.bdshop.entity;

/**
 * 按店铺查询商品的分页参数，pageNum 从 1 开始
 */
public class GoodsByStoreParam {
    private String storeId;
    private int pageNum;
    private int pageSize;

    public GoodsByStoreParam(String storeId, int pageNum, int pageSize) {
        this.storeId = storeId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
