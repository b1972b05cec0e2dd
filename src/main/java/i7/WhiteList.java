/*
 * Gson fills these private fields from the response; a missing field leaves list null and
 * hasApplist false.
 */
package i7;

import java.util.List;

/**
 * The hosts whose pages get the JS bridge, and whether the app list limits which hosts open.
 */
public class WhiteList {
    private List<String> list;
    private boolean hasApplist;

    public List<String> getList() {
        return list;
    }

    public boolean isHasApplist() {
        return hasApplist;
    }
}
