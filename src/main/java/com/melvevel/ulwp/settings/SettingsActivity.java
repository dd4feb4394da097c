/*
 * Wraps a vertical layout in a ScrollView so a long list of settings can scroll. The settings are
 * parsed, then initialised against a SettingsManager so items load their stored values, and only
 * then displayed into the layout.
 */
package com.melvevel.ulwp.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.IOException;

/**
 * The settings screen: the settings read from assets/settings.xml, shown one under another.
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(layout);
		setContentView(scrollView);

		try {
			SettingsXml settings = new SettingsXmlReader(null).readAssetsFile(this, "settings.xml");
			settings.init(new SettingsManager(this));
			settings.display(layout);
		} catch (IOException e) {
			// A failed read stops the activity's creation instead of showing an empty screen.
			throw new IllegalStateException(e);
		}
	}

}
