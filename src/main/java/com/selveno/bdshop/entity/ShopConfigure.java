/*
 * Holds the shop settings read-only, except shopStatus, which has a setter so callers can change
 * it in place. The getters keep the fields' spelling.
 */
package com.selveno.bdshop.entity;

/**
 * 店铺配置：isshopping 0 为未开放带货；shopStatus -1 未申请、0 未通过、1 已通过、2 审核中；
 * cloase 1 为营业中、0 为已关闭；shop_front 为店铺前台地址。
 */
public class ShopConfigure {
    private int isshopping;
    private int cloase;
    private int shopStatus;
    private String shopId;
    private String shop_front;

    public int getIsshopping() {
        return isshopping;
    }

    public int getCloase() {
        return cloase;
    }

    public int getShopStatus() {
        return shopStatus;
    }

    /**
     * This is the only setter, so shopStatus is the one value that can change after the object is
     * filled.
     */
    public void setShopStatus(int shopStatus) {
        this.shopStatus = shopStatus;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShop_front() {
        return shop_front;
    }
}
