package bdlivelib;

import backend.BdliveKeys;

import com.selveno.bdlive.util.SignUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for bdlive's native library "bdlivelib" behind SignUtil.sign, which hides the key that
 * signs the play-auth requests. It signs with the key made on this machine that the backend
 * stand-in checks them with (backend.BdliveKeys). Robolectric runs it in place of the native
 * method (robolectric.properties).
 */
@Implements(SignUtil.class)
public class ShadowSignUtil {

    @Implementation
    protected static String sign(String url) {
        return BdliveKeys.sign(url);
    }
}
