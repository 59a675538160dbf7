/*
 * Sets up every screen in a fixed order: the stored locale wraps the base context before the
 * activity exists, the theme mode is initialised before super.onCreate, and global statistics are
 * sent once per creation. One progress dialog is built lazily and reused, and all of its work runs
 * on the UI thread. Game messages call onGameMessageShown and onGameMessageClosed, which forward
 * to whichever listener was last set.
 */
package com.melteno.gamelib.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.gamelib.R;
import com.melteno.gamelib.settings.GameSettingsT;
import com.melteno.gamelib.settings.GameStatisticsT;
import com.melteno.gamelib.utilities.Tools;

/**
 * Base of every screen: applies the stored language and theme mode, holds the crash log, the
 * progress dialog and the listeners that game messages fire when they show and close.
 */
public abstract class BasicActivity extends AppCompatActivity {
    protected FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    private ProgressDialog progressDialog;
    private Tools.OnActionListener onShowGameMessageListener;
    private Tools.OnActionListener onCloseGameMessageListener;

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so every resource and string the activity loads
        // already comes from the wrapped context with the chosen language.
        super.attachBaseContext(GameSettingsT.LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The application context keeps the system's configuration, which the automatic mode follows.
        GameSettingsT.initThemeMode(getApplicationContext());
        // Initialising the mode first means super.onCreate already runs with it.
        super.onCreate(savedInstanceState);
        GameStatisticsT.sendGlobalValues(this);
    }

    public int getVersionCode() {
        // version_code is a string resource; a value that is not a plain integer makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(getString(R.string.version_code));
    }

    public String getVersionName() {
        return getString(R.string.version_name);
    }

    public String getApplicationId() {
        return getString(R.string.application_id);
    }

    /**
     * May be called from any thread; the dialog itself is shown on the UI thread.
     */
    public void showProgressDialog(String message) {
        runOnUiThread(() -> {
            if (progressDialog == null) {
                // The dialog is created once and reused, so later calls only change its message.
                // Because it is not cancelable, the user cannot dismiss it, and only
                // hideProgressDialog closes it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        });
    }

    public void hideProgressDialog() {
        runOnUiThread(() -> {
            // Nothing is dismissed while the activity is finishing. The dialog object is kept, and
            // the next showProgressDialog reuses it.
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
        });
    }

    public void setOnShowGameMessageListener(Tools.OnActionListener listener) {
        // Each slot holds one listener, and setting it again replaces the previous one. A null
        // slot makes the matching onGameMessage call do nothing.
        onShowGameMessageListener = listener;
    }

    public void setOnCloseGameMessageListener(Tools.OnActionListener listener) {
        onCloseGameMessageListener = listener;
    }

    public void onGameMessageShown() {
        if (onShowGameMessageListener != null) onShowGameMessageListener.onAction();
    }

    public void onGameMessageClosed() {
        if (onCloseGameMessageListener != null) onCloseGameMessageListener.onAction();
    }
}
