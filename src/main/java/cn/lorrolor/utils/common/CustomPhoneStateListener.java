package cn.lorrolor.utils.common;

import android.content.Context;
import android.telephony.PhoneStateListener;

/**
 * Phone state listener of the chat window; the window only hands it to TelephonyManager.listen to
 * stop listening, so it reacts to nothing itself.
 */
public class CustomPhoneStateListener extends PhoneStateListener {

    public CustomPhoneStateListener(Context context) {
        super();
    }
}
