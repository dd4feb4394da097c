/*
 * Root node type of the settings tree read from XML. It carries display text, an asset icon name,
 * per-language title and description maps, and child nodes. init must run first: it hands the
 * SettingsManager down the whole tree, and text lookup, localization and user-action reporting all
 * go through that manager. display then renders this node and, recursively, its children into a
 * parent ViewGroup.
 */
package com.melvevel.ulwp.settings.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevel.oge.utils.Parameters;
import com.melvevel.ulwp.R;
import com.melvevel.ulwp.settings.ImagePreviewUtils;
import com.melvevel.ulwp.settings.SettingsManager;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.List;

public class SettingsBaseWidget {

	@XStreamAlias("Parameters")
	protected Parameters parameters;

	@XStreamAsAttribute
	private String title;

	@XStreamAsAttribute
	private String icon;

	@XStreamAsAttribute
	private String description;

	/**
	 * Maps language codes to text; getLocString picks from it.
	 */
	@XStreamAlias("Title")
	private Parameters locTitle;

	@XStreamAlias("Description")
	private Parameters locDescription;

	@XStreamAlias("Children")
	private List<SettingsBaseWidget> children;

	/**
	 * Filled by init; it stays null until then, and any method calling getManager() needs it set.
	 */
	private SettingsManager manager;

	/**
	 * Depth-first: every descendant gets the same manager before display is called.
	 */
	public void init(final SettingsManager manager) {
		setManager(manager);
		if (getChildren() != null) {
			for (SettingsBaseWidget child : getChildren()) {
				child.init(manager);
			}
		}
	}

	/**
	 * displaySelf is empty here, so a plain widget adds only its children, flat into the same
	 * parent.
	 */
	public void display(ViewGroup parent) {
		displaySelf(parent);
		displayChildren(parent);
	}

	public void displaySelf(ViewGroup parent) {

	}

	public void displayChildren(ViewGroup parent) {
		if (getChildren() != null) {
			for (final SettingsBaseWidget child : getChildren()) {
				child.display(parent);
			}
		}
	}

	/**
	 * Inflating with a null root ignores the layout's own root layout params; callers therefore
	 * pass explicit LayoutParams to addView.
	 */
	public View getView(View v, int layoutId) {
		LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layoutId, null);
	}

	public View getViewWithAppliedDefaults(View v, int layoutId) {
		View view = getView(v, layoutId);
		applyDefaultViewParams(view);
		return view;
	}

	/**
	 * The layout must contain text1, text2 and icon views; with no icon name the icon view is
	 * hidden, otherwise the bitmap is loaded from assets.
	 */
	protected void applyDefaultViewParams(View view) {
		((TextView) view.findViewById(android.R.id.text1)).setText(getCurrentTitle());
		((TextView) view.findViewById(android.R.id.text2)).setText(getCurrentDescription());
		ImageView iconView = ((ImageView) view.findViewById(android.R.id.icon));
		if (getIcon() == null) {
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setImageBitmap(ImagePreviewUtils.getAssetsIcon(view.getContext(), getIcon()));
		}
	}

	/**
	 * The cast requires the item layout's root to be a LinearLayout.
	 */
	protected ViewGroup getDefaultItemView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.ulwp_settings_item, null);
		applyDefaultViewParams(view);
		return view;
	}

	public List<SettingsBaseWidget> getChildren() {
		return children;
	}

	public Parameters getParameters() {
		return parameters;
	}

	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}

	protected void onUserAction(View item) {
		getManager().onUserAction(this, item);
	}

	public SettingsManager getManager() {
		return manager;
	}

	public void setManager(SettingsManager manager) {
		this.manager = manager;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Parameters getLocTitle() {
		return locTitle;
	}

	public void setLocTitle(Parameters locTitle) {
		this.locTitle = locTitle;
	}

	public Parameters getLocDescription() {
		return locDescription;
	}

	public void setLocDescription(Parameters locDescription) {
		this.locDescription = locDescription;
	}

	protected String getResourcesString(String input) {
		Context c = getManager().getContext();
		final int resId = c.getResources().getIdentifier(input.substring(1), "string", c.getPackageName());
		return resId > 0 ? c.getString(resId) : input;
	}

	public String getCurrentTitle() {
		String value = getTitle();
		if (value != null && value.startsWith("@")) {
			value = getResourcesString(value);
		}
		String loc = getLocString(getLocTitle());
		return loc != null ? loc : value;
	}

	public String getCurrentDescription() {
		String value = getDescription();
		if (value != null && value.startsWith("@")) {
			value = getResourcesString(value);
		}
		String loc = getLocString(getLocDescription());
		return loc != null ? loc : value;
	}

	/**
	 * The system language code wins over the manager's default code. Null is returned when there
	 * is no map or neither code is present, so callers fall back to the plain attribute.
	 */
	protected String getLocString(Parameters loc) {
		String code = getManager().getSystemLanguageCode();
		if (loc == null) {
			return null;
		}
		if (loc.containsKey(code)) {
			return loc.get(code);

		} else if (loc.containsKey(getManager().getDefaultLanguageCode())) {
			return loc.get(getManager().getDefaultLanguageCode());
		}
		return null;
	}

}
