package com.galtenor.kxqp;

import android.content.Context;
import android.os.Process;

public final class GameUtilBuild {

    /** True when the app runs as a second account: in a process of another Android user than the first. */
    public static boolean isMulitAccount(Context context) {
        // Android uids are userId * 100000 + appId, so user 0 gives 0.
        return Process.myUid() / 100000 != 0;
    }
}
