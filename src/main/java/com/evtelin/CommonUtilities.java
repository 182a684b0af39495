package com.evtelin;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent("com.evtelin.DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
