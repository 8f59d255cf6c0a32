/*
 * For every broadcast it receives, calls setSdDisabled(true) on the SmiManager singleton, whatever
 * the intent's action or extras.
 */
package com.lordatra.freezone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordatra.smi.SmiManager;

public class SmiStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SmiManager.getInstance().setSdDisabled(true);
    }
}
