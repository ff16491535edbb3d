/*
 * Shows one animated GIF from the path in the intent, with the file name as its title. Tapping the
 * image starts playback again when it has stopped, the back view closes the screen, and onDestroy
 * recycles the drawable.
 */
package com.shizhefei.filemanager.ui.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shizhefei.filemanager.R;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 显示图片
 */
public class ShowActivity extends Activity {
	public static final String INTENT_STRING_GIF_FILEPATH = "intent_String_gif_filePath";
	private String path;
	private GifDrawable gifDrawable;
	private View backView;
	private ImageView imageView;
	private TextView titleTextView;
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == backView) {
				finish();
			} else if (v == imageView) {
				// gifDrawable stays null when the file could not be loaded
				if (gifDrawable != null && !gifDrawable.isPlaying()) {
					gifDrawable.start();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_file_show);

		path = getIntent().getStringExtra(INTENT_STRING_GIF_FILEPATH);

		backView = findViewById(R.id.show_back_view);
		imageView = (ImageView) findViewById(R.id.show_imageView);
		titleTextView = (TextView) findViewById(R.id.show_title_textView);
		titleTextView.setText(new File(path).getName());

		backView.setOnClickListener(onClickListener);
		imageView.setOnClickListener(onClickListener);

		// A load failure is only logged; the screen stays open with no image set.
		try {
			gifDrawable = new GifDrawable(path);
			imageView.setImageDrawable(gifDrawable);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Frees the drawable's resources; the checks skip a failed load or a drawable already
			// recycled.
			if (gifDrawable != null && !gifDrawable.isRecycled()) {
				gifDrawable.recycle();
			}
		}

}
