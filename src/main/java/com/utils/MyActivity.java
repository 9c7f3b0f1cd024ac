/*
 * An activity that promotes another app, chosen by the intent's "type" extra. With "1" it goes
 * straight to the store through AdUtils.openStore with the pn, pn_ and pn_check extras and closes
 * without showing a layout. With "2" it fills a dialog-style layout from the title, content,
 * button-label and image-URL extras: tapping OK or the image opens the store and closes, while
 * Cancel only closes. Any other type leaves the activity open with no content set.
 */
package com.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.karastm.rednet.vpn.R;

import ads.AdUtils;

public class MyActivity extends Activity
{
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String type = getIntent().getStringExtra("type");

        final String pn = getIntent().getStringExtra("pn");
        final String pn_ = getIntent().getStringExtra("pn_");
        final String pn_check = getIntent().getStringExtra("pn_check");

        // The intent must carry a "type" extra, because this check runs outside any try block and
        // a missing value throws here.
        if (type.equals("1"))
        {
            // The activity finishes right after the store is launched, so no empty screen is left
            // behind it.
            AdUtils.openStore(this, pn, pn_, pn_check);
            finish();
        }
        else if (type.equals("2"))
        {
            try
            {
                final String btnOK = getIntent().getStringExtra("btnOK");
                final String btnCancel = getIntent().getStringExtra("btnCancel");
                final String title = getIntent().getStringExtra("title");
                final String content = getIntent().getStringExtra("content");
                final String imgUrl = getIntent().getStringExtra("imgUrl");

                setContentView(R.layout.alert_activity);

                // This inner catch means a failed slide-in animation never stops the dialog from
                // being filled in.
                try
                {
                    Animation animationLeftIn = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
                    ScrollView ScrollViewA = findViewById(R.id.ScrollViewA);
                    ScrollViewA.startAnimation(animationLeftIn);
                }
                catch (Exception err)
                {
                }

                // Any missing view or failed setter below jumps to the outer catch, which leaves
                // the dialog partly filled but still open.
                TextView TextViewtitle = findViewById(R.id.TextViewtitle);
                TextView TextViewContent = findViewById(R.id.TextViewContent);
                Button btnOKObject = findViewById(R.id.btnOK);
                Button btnCancelObject = findViewById(R.id.btnCancel);
                ImageView ImageViewMain = findViewById(R.id.ImageViewMain);

                TextViewtitle.setText(title);
                TextViewContent.setText(content);
                btnOKObject.setText(btnOK);

                // An empty label removes the cancel button from the layout with GONE, so only OK
                // and the image are left as ways to act.
                if (!btnCancel.equals(""))
                {
                    btnCancelObject.setText(btnCancel);
                    btnCancelObject.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            finish();
                        }
                    });
                }
                else
                {
                    btnCancelObject.setVisibility(View.GONE);
                }

                // load the image from imgUrl into the main image view
                Glide.with(this).load(imgUrl).into(ImageViewMain);

                // Tapping the image does the same as OK: it opens the store for the same package
                // values and then closes.
                ImageViewMain.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        AdUtils.openStore(MyActivity.this, pn, pn_, pn_check);
                        finish();
                    }
                });

                btnOKObject.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AdUtils.openStore(MyActivity.this, pn, pn_, pn_check);
                        finish();
                    }
                });
            }
            catch (Exception err)
            {
            }
        }
    }
}
