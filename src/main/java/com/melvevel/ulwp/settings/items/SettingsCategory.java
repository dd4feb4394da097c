/*
 * Renders a section header: it inflates the category layout, sets its title and places the
 * children inside that layout's content container rather than in the parent. It replaces display
 * entirely, so displaySelf, the description and the icon are not used here.
 */
package com.melvevel.ulwp.settings.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevel.ulwp.R;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Category")
public class SettingsCategory extends SettingsBaseWidget {

	@Override
	public void display(ViewGroup parent) {
		View view = getView(parent, R.layout.ulwp_settings_category);
		((TextView) view.findViewById(android.R.id.title)).setText(getCurrentTitle());
		parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Children render into this nested LinearLayout, so everything under a category appears
		// inside its block.
		LinearLayout content = (LinearLayout) view.findViewById(android.R.id.content);

		if (getChildren() != null) {
			for (SettingsBaseWidget child : getChildren()) {
				child.display(content);
			}
		}

	}

}
