/*
 * Shows the outcome screen after a connect or disconnect, with the boolean extra "connect"
 * choosing which. Success is the layout's default state, and only a false value swaps in the
 * failed animation and text.
 */
package com.utils.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.karastm.rednet.vpn.R;

public class ResultActivity extends Activity {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        ImageView closeImage = findViewById(R.id.ImageView1);
        // The close image only finishes this activity.
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ResultActivity.this.finish();
            }

        });

        try {
            // A missing extra counts as true, so callers must pass false to get the disconnected
            // view; any exception here leaves the default screen.
            boolean connect = getIntent().getBooleanExtra("connect", true);

            if (!connect) {
                LottieAnimationView animation = findViewById(R.id.LottieAnimation);
                animation.setAnimation("failed.json");
                TextView stateText = findViewById(R.id.TextView10);
                stateText.setText("Disconnected!");
            }
        } catch (Exception ignored) {
        }
    }
}
