package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the 3D engine's player activity. The engine's player is not part of this build, so
 * the screen opens an empty, black player view in its place.
 */
public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout player = new FrameLayout(this);
		player.setBackgroundColor(Color.BLACK);
		setContentView(player);
	}
}
