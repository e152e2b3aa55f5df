/*
 * Loads the image named by INTENT_KEY_IMG_URL into the full-screen view and, for type 1 only,
 * shows the confirm button.
 */
package com.fendavik.support;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one image full screen. Type 1 is a preview before sending: its button confirms with
 * RESULT_OK, and Back cancels.
 */
public class MaxImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_max_image);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("INTENT_KEY_IMG_URL"),
				(ImageView) findViewById(ViewIdResources.img));
		View save = findViewById(ViewIdResources.btn_save);
		// Any other type, or none, leaves the button as the layout sets it.
		if (getIntent().getIntExtra("INTENT_KEY_TYPE", 0) == 1) {
			save.setVisibility(View.VISIBLE);
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The caller gets RESULT_OK only from this button; Back yields RESULT_CANCELED
					// by default.
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}
}
