/*
 * Forwards taps to toggleConnection on the MainActivity2 held in MyApplication.mainActivity.
 */
package com.utils.activities;

import android.view.View;

import com.utils.MyApplication;

public final class ConnectClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        MyApplication.mainActivity.toggleConnection();
    }
}
