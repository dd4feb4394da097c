/*
 * A settings row with a title, an optional summary and icon, and a slider for an integer from min
 * to max. The slider works in offsets from min, so display, updateView and onProgressChanged each
 * add or subtract min. init loads the stored value, and display must come after it to build the
 * widgets. Only changes made by the user's hand are saved.
 */
package com.melvevel.ulwp.settings.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvevel.ulwp.R;
import com.melvevel.ulwp.settings.ImagePreviewUtils;
import com.melvevel.ulwp.settings.SettingsManager;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@XStreamAlias("Seekbar")
public class SettingsSeekbar extends SettingsBaseItem implements SeekBar.OnSeekBarChangeListener {
    /**
     * Used when nothing is stored under the key, and by restoreDefaultValue.
     */
    @XStreamAlias("value")
    @XStreamAsAttribute
    protected int defaultValue;

    @XStreamAsAttribute
    protected int min = 1;
    @XStreamAsAttribute
    protected int max = 50;


    /**
     * Current value in the min..max range. init sets it from storage, and later it follows the
     * slider.
     */
    protected int value;
    @XStreamOmitField
    protected SeekBar seekbar;
    /**
     * Caption view for the value; it stays null until display runs.
     */
    @XStreamOmitField
    protected View seekbarDescription;


    protected SeekBar getSeekBar() {
        return seekbar;
    }


    protected TextView getSeekBarDescription() {
        return (TextView)seekbarDescription;
    }


    @Override
    public void display(ViewGroup parent) {
        View view = getView(parent, R.layout.ulwp_settings_seekbar);

        // fill title
        ((TextView)view.findViewById(android.R.id.text1)).setText(getCurrentTitle());

        // fill summary
        TextView summaryView = (TextView)view.findViewById(android.R.id.text2);
        if (getCurrentDescription()!=null) {
            summaryView.setText(getCurrentDescription());
        } else {
            summaryView.setVisibility(View.GONE);
        }

        // fill icon
        ImageView iconView = (ImageView)view.findViewById(android.R.id.icon);
        if (getIcon()==null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageBitmap(ImagePreviewUtils.getAssetsIcon(parent.getContext(), getIcon()));
        }

        // create seekbar
        seekbarDescription = view.findViewById(android.R.id.hint);
        seekbar = (SeekBar)view.findViewById(R.id.lwpSettings_seekbar);

        // Progress runs from 0 to max-min. With min 1 and max 50, the bar's max is 49, and a value
        // of 10 becomes progress 9.
        getSeekBar().setMax(max-min);
        // This is set before the listener is attached, so it does not call onProgressChanged; that
        // is why the caption is filled in directly on the next line.
        getSeekBar().setProgress(value-min);
        updateSeekbarDescription(value);
        getSeekBar().setEnabled(true);
        getSeekBar().setOnSeekBarChangeListener(this);

        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    @Override
    public void init(SettingsManager settingsManager) {
        super.init(settingsManager);

        setValue(getSavedValue());
    }


    protected int getValue() {
        return value;
    }


    protected void setValue(int value) {
        this.value = value;
    }


    protected int getMin() {
        return min;
    }


    protected void setMin(int min) {
        this.min = min;
    }


    protected int getMax() {
        return max;
    }


    protected void setMax(int max) {
        this.max = max;
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 9 with min 1 gives a value of 10.
        setValue(min + progress);
        // Progress set by code, as in updateView, updates the value and the caption but is not
        // saved again.
        if (fromUser) {
            saveValue();
        }
        updateSeekbarDescription(getValue());
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Does nothing here; a subclass can override it to show a caption, for example through
     * setSeekBarDescription.
     */
    public void updateSeekbarDescription(int value) {
    }


    /**
     * Needs display to have run first, because that is where seekbarDescription is set.
     */
    public void setSeekBarDescription(String text) {
        getSeekBarDescription().setVisibility(View.VISIBLE);
        getSeekBarDescription().setText(text);
    }


    protected void saveValue() {
        getManager().setValue(getKey(), getValue(), false);
        onChange();
    }


    protected int getSavedValue() {
        return getManager().getValueInt(getKey(), defaultValue);
    }


    protected void updateView() {
        // Before display there is no slider to update; the callers have already set the value
        // itself.
        if (seekbar!=null) {
            // Reads the value from storage rather than from the field; both callers have just made
            // the two match.
            getSeekBar().setProgress(getSavedValue() - getMin());
            updateSeekbarDescription(getValue());
        }
    }


    @Override
    public void onExternalUpdate() {
        setValue(getSavedValue());
        updateView();
    }


    @Override
    public void restoreDefaultValue() {
        setValue(defaultValue);
        // Saving before updateView lets updateView read the default back from storage.
        saveValue();
        updateView();
    }


    @Override
    public String getDefaultValue() {
        // Returns the default as decimal text; for example, 5 gives "5".
        return String.valueOf(defaultValue);
    }
}
