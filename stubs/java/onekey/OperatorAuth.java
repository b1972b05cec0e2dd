package onekey;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selveno.bdconnector.util.RSAUtil;

/**
 * Stand-in for the operator's part of JiGuang one-key login (a sign-in service of the mobile
 * operators, not to be had here): the login token that vouches for the number of the phone's SIM.
 * Here it is that number, read from the phone and encrypted so that only the backend reads it;
 * null without a SIM number.
 */
public class OperatorAuth {

    public static String getLoginToken(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = telephony == null ? null : telephony.getLine1Number();
        // Here the SIM's number must be readable on the phone, whereas the operators' one-key
        // login gets its token from their network.
        return TextUtils.isEmpty(number) ? null : RSAUtil.encrypt(number);
    }
}
