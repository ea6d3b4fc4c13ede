package com.alvinor.privato.uicomponent;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the user to let the app run free of battery optimisation, so messages and notifications
 * arrive in real time. The answer goes to the listener: true for Allow, false for Not now.
 */
public class BatteryOptimizationDialog extends AlertDialog {

    public interface Responselistener {
        void onButtonClicked(boolean hasAccepted);
    }

    public BatteryOptimizationDialog(Context context, Responselistener responselistener) {
        super(context);
        setTitle("Battery optimisation");
        setMessage("To receive messages and notifications in real time, allow the app to ignore battery optimisation.");
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "Allow", (dialog, which) -> responselistener.onButtonClicked(true));
        setButton(BUTTON_NEGATIVE, "Not now", (dialog, which) -> responselistener.onButtonClicked(false));
    }
}
