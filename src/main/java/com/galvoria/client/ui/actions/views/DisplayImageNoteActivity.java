/*
 * Shows one image loaded from the URL passed in the intent, and closes immediately when that URL
 * is missing or empty.
 */
package com.galvoria.client.ui.actions.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galvoria.client.R;
import com.galvoria.client.ui.activities.ForegroundAwareActivity;
import com.galvoria.client.util.image_loader.ImageRequest;

public class DisplayImageNoteActivity extends ForegroundAwareActivity
{
    public static final String EXTRA_PARAM_IMAGE_URL = "image_url";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_task_note);

        boolean ok = true;

        String imageUrl = getIntent().getStringExtra(EXTRA_PARAM_IMAGE_URL);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(imageUrl))
        {
            ok = false;
        }

        if(!ok)
        {
            finish();
            return;
        }

        ImageView imageView = findViewById(R.id.imageView);
        // The request loads the image into the view itself, so onCreate does not wait for it.
        new ImageRequest(imageUrl).into(imageView);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
