package com.pellemex.vigo;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    /**
     * Takes the value SharedData.PostUrl has when this class is initialized.
     */
    public static final String SERVER_URL = SharedData.PostUrl;

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final String TAG = "Android GCM";

    public static final String DISPLAY_MESSAGE_ACTION =
            "com.pellemex.vigo.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // Every receiver registered for DISPLAY_MESSAGE_ACTION gets this broadcast and reads the
        // text under EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

}
