/*
 * A settings row that opens a dialog of options, either as a single choice with radio buttons or
 * as a multiple choice with check boxes. init records the options' checked states as parsed into
 * the object as the defaults, then replaces them with the stored values. After that, the options'
 * checked flags are the one live selection. The dialog copies those flags into its widgets, and
 * only its OK button reads the widgets back, stores the checked values through the manager and
 * calls onChange. Stored values, external updates and defaults all reach the options through
 * applySelectedValues.
 */
package com.melvevel.ulwp.settings.items;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.melvevel.ulwp.R;
import com.melvevel.ulwp.settings.SettingsManager;
import com.melvevel.ulwp.settings.StringArrayConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@XStreamAlias("List")
public class SettingsList extends SettingsBaseItem implements View.OnClickListener {

    /**
     * With SINGLE, a click in the dialog leaves one radio button checked; with MULTIPLE, each
     * click toggles that row's check box.
     */
    public static enum EListType {
        SINGLE,
        MULTIPLE
    }

    @XStreamAlias("type")
    @XStreamAsAttribute
    protected EListType type = EListType.SINGLE;

    @XStreamAlias("Option")
    @XStreamImplicit
    protected List<SettingsListOption> options;

    /**
     * init fills this from the option values. If two options share a value, the later one replaces
     * the earlier here, so applySelectedValues can only check that later one.
     */
    protected Map<String, SettingsListOption> optionsByValue = new HashMap<String, SettingsListOption>();

    /**
     * Values that were checked when init ran, taken before init clears the options. They are the
     * fallback for stored values and are also used by restoreDefaultValue and getDefaultValue.
     */
    @XStreamOmitField
    protected List<String> defaultSelectedValues;
    /**
     * Row view that last opened the dialog; onDialogOkClick passes it to onUserAction.
     */
    protected View userActionView = null;

    @Override
    public void display(ViewGroup parent) {
        View mainLayout = getDefaultItemView(parent.getContext());

        ((ImageView)mainLayout.findViewById(android.R.id.icon2)).setImageResource(android.R.drawable.ic_menu_more);
        ((ImageView)mainLayout.findViewById(android.R.id.icon2)).setVisibility(View.VISIBLE);

        // The whole row opens the dialog, through onClick below.
        mainLayout.setOnClickListener(this);
        parent.addView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        userActionView = v;
        new OptionsListDialog(v.getContext()).show();
    }

    @Override
    public void init(SettingsManager settingsManager) {
        super.init(settingsManager);

        // This must run before the loop below unchecks every option, or the recorded defaults
        // would always be empty.
        defaultSelectedValues = getSelectedValues();

        for(SettingsListOption option : getOptions()) {
            optionsByValue.put(option.getValue(), option);
            option.setChecked(false);
        }

        // getSavedValues falls back to defaultSelectedValues, so when nothing is stored the
        // defaults end up checked again.
        applySelectedValues(getSavedValues());
    }

    /**
     * Unchecks every option, then checks each given value. Values are looked up in optionsByValue,
     * so init must have run first; a value that no option has is skipped.
     */
    protected void applySelectedValues(String[] values) {
        for(SettingsListOption option : optionsByValue.values())
            option.setChecked(false);

        for(String value : values)
            if (optionsByValue.containsKey(value)) optionsByValue.get(value).setChecked(true);
    }

    protected String[] getSavedValues() {
        // Reads the stored values under this item's key, passing the defaults as an array to use
        // when nothing is stored.
        return getManager().getValueStrings(getKey(), defaultSelectedValues.toArray(new String[defaultSelectedValues.size()]));
    }

    /**
     * Returns the values of checked options in getOptions order, or an empty list when none is
     * checked.
     */
    public List<String> getSelectedValues() {
        List<String> result = new ArrayList<String>();
        for(SettingsListOption option : getOptions()){
            if (option.isChecked()) result.add(option.getValue());
        }
        return result;
    }

    @Override
    public void onExternalUpdate() {
        // Only the options' flags change here; the widgets of a dialog that is already open are
        // left as they are.
        applySelectedValues(getSavedValues());
    }

    @Override
    public void restoreDefaultValue() {
        applySelectedValues(defaultSelectedValues.toArray(new String[defaultSelectedValues.size()]));
        // Stores the defaults and calls onChange, the same way an OK click does.
        saveValues();
    }

    protected void saveValues() {
        List<String> selected = getSelectedValues();
        // The checked values are stored as an array; with nothing checked, an empty array is
        // stored.
        getManager().setValue(getKey(), selected.toArray(new String[selected.size()]), false);
        onChange();
    }

    protected void onDialogOkClick() {
        // This is null only if the dialog was never opened from a row.
        if(userActionView != null) {
            onUserAction(userActionView);
        }
    }

    /**
     * Hook called on each row click in the dialog with the option value and its new state. It does
     * nothing here, and the options themselves stay unchanged until OK.
     */
    protected void onItemClick(String value, boolean isChecked) {

    }

    protected EListType getType() {
        return type;
    }

    protected List<SettingsListOption> getOptions() {
        return options;
    }

    /**
     * A new dialog is built on each onClick. It shows the options' checked flags and writes
     * nothing back until OK.
     */
    private class OptionsListDialog extends Dialog implements View.OnClickListener {
        /**
         * Row views in option order. Each row carries its option as its tag, which updateOptions
         * and the click listeners read.
         */
        protected List<View> items = new ArrayList<View>();

        public OptionsListDialog(Context context) {
            super(context);
            init(context);
        }

        protected void init(Context context) {
            setContentView(R.layout.ulwp_settings_list_dlg);
            setTitle(getCurrentTitle());

            findViewById(android.R.id.button1).setOnClickListener(this);
            ViewGroup contentLayout = ((ViewGroup)findViewById(R.id.lwpSettings_listLayout));

            // With no options, the dialog shows only its title and button.
            if(getOptions() != null)    {
                View itemView;
                for(SettingsListOption option : getOptions()) {
                    option.init(getManager());
                    itemView = option.getViewWithAppliedDefaults(contentLayout, R.layout.ulwp_settings_list_option);
                    itemView.setTag(option);
                    items.add(itemView);

                    // Only the widget that matches the type stays visible, and updateOptions later
                    // reads back that same widget.
                    if (getType() == EListType.SINGLE) {
                        itemView.setOnClickListener(onSCItemClickListener);
                        //Hide checkbox
                        itemView.findViewById(R.id.lwpSettings_checkbox).setVisibility(View.GONE);
                        ((RadioButton)itemView.findViewById(R.id.lwpSettings_radio)).setChecked(option.isChecked());
                    } else {
                        itemView.setOnClickListener(onMCItemClickListener);
                        //Hide radiobox
                        itemView.findViewById(R.id.lwpSettings_radio).setVisibility(View.GONE);
                        ((CheckBox)itemView.findViewById(R.id.lwpSettings_checkbox)).setChecked(option.isChecked());
                    }

                    contentLayout.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        protected void updateOptions()  {
            // Copies the state of each row's visible widget into that row's option.
            for (View item : items) {
                ((SettingsListOption)item.getTag()).setChecked(getType() == EListType.MULTIPLE?
                        ((CheckBox)item.findViewById(R.id.lwpSettings_checkbox)).isChecked():
                        ((RadioButton)item.findViewById(R.id.lwpSettings_radio)).isChecked());
            }
        }

        @Override
        public void onClick(View v) {
            // Only button1 is handled here, since the rows have their own listeners. The flags are
            // updated first so that saveValues stores the dialog's choice, and the dialog closes
            // before onUserAction runs.
            if (v.getId() == android.R.id.button1) {
                updateOptions();
                saveValues();
                dismiss();
                onDialogOkClick();
            }
        }

        private View.OnClickListener onSCItemClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing every radio button before checking the clicked one keeps a single radio
                // checked at a time.
                for (View item : items) {
                    ((RadioButton)item.findViewById(R.id.lwpSettings_radio)).setChecked(false);
                }

                ((RadioButton)v.findViewById(R.id.lwpSettings_radio)).setChecked(true);
                onItemClick(((SettingsListOption)v.getTag()).getValue(), true);
            }
        };

        private View.OnClickListener onMCItemClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox checkbox = ((CheckBox)v.findViewById(R.id.lwpSettings_checkbox));
                // A row click flips its box; for example, an unchecked box becomes checked and
                // onItemClick receives true.
                checkbox.setChecked(!checkbox.isChecked());
                onItemClick(((SettingsListOption)v.getTag()).getValue(), checkbox.isChecked());
            }
        };
    }

    @Override
    public String getDefaultValue() {
        // Returns the defaults, not the current selection, as one string through
        // StringArrayConverter.
        return StringArrayConverter.toString(defaultSelectedValues);
    }
}
