package location;

/**
 * The JS bridge of the web page on screen, as WebViewConfig hands it to native screens: after a
 * login they give the page its new token through it.
 */
public interface LocationService {

    /**
     * Reads the stored token and calls the page's setToken with it.
     */
    String getToken();
}
