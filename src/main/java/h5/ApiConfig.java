package h5;

import app.network.NetConfig;

/**
 * Addresses of the H5 pages the app opens on its host; read after the host is set at start.
 */
public class ApiConfig {
    /**
     * A shop's front page; the shop id follows.
     */
    public static final String SHOP_URL = "https://" + NetConfig.getInstance().getHost()
            + "/pages/yingkou-shop-app/index.html#/pages/shop/index?id=";
}
