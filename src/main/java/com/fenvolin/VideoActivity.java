package com.fenvolin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galbefen.common.Utils;
import com.mitara.fenvolin.R;

/**
 * Plays the workout video whose address comes in the extra "url", with media controls. An empty
 * address (a day off) plays nothing.
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		VideoView videoView = (VideoView) findViewById(R.id.myvideoview);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);

		String url = getIntent().getStringExtra("url");
		if (!Utils.isStringEmptyOrNull(url)) {
			videoView.setVideoPath(url);
			videoView.start();
		}
	}
}
