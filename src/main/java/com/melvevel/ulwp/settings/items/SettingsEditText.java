/*
 * Text setting edited in a dialog. init turns a missing "value" attribute into an empty string and
 * loads the stored text. display adds the default item row with an edit icon and opens the dialog
 * on tap. The dialog's OK button runs validate, then stores the text and notifies the listener; if
 * validate throws, the exception message is shown as a toast instead. Subclasses can override
 * validate and configureEditText to restrict input.
 */
package com.melvevel.ulwp.settings.items;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvevel.ulwp.settings.SettingsManager;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@XStreamAlias("EditText")
public class SettingsEditText extends SettingsBaseItem {

	@XStreamAlias("value")
	@XStreamAsAttribute
	protected String defaultValue = null;

	@XStreamAlias("multiline")
	@XStreamAsAttribute
	protected boolean multiline = false;

	/**
	 * Rebuilt on each getDialog call and not read from XML.
	 */
	@XStreamOmitField
	protected View editText;

	@XStreamOmitField
	protected Context context;

	public EditText getEditText() {
		return (EditText) editText;
	}

	protected String value;

	@Override
	public void display(ViewGroup parent) {

		ViewGroup itemView = getDefaultItemView(parent.getContext());

		((ImageView) itemView.findViewById(android.R.id.icon2)).setImageResource(android.R.drawable.ic_menu_edit);
		((ImageView) itemView.findViewById(android.R.id.icon2)).setVisibility(View.VISIBLE);

		parent.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Kept so the click listener can build the dialog with the parent's context.
		this.context = parent.getContext();

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog(context).show();
			}
		});
	}

	@Override
	public void init(SettingsManager manager) {
		super.init(manager);

		// After this, defaultValue is never null, so getDefaultValue returns "" rather than "null"
		// for an item with no value attribute.
		if (defaultValue == null) {
			defaultValue = "";
		}

		setValue(getManager().getValue(getKey(), defaultValue));

	}

	public AlertDialog getDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getCurrentTitle());

		// A fresh field prefilled with the current value; edits touch nothing until OK succeeds.
		editText = new EditText(context);
		getEditText().setText(getValue());
		configureEditText(getEditText());

		builder.setView(editText);
		builder.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// validate runs first, so rejected text never reaches value or storage; an
				// exception from any step shows its message.
				try {
					validate(getEditText().getText().toString());
					setValue(getEditText().getText().toString());
					saveValue();
					dialog.dismiss();
				} catch (Exception e) {
					displayValidationError(editText.getContext(), e.getMessage());
				}

			}
		});
		builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		return builder.create();
	}

	/**
	 * Accepts everything; an override throws to reject input, and the exception message becomes
	 * the toast text.
	 */
	public void validate(String value) throws Exception {

	}

	public void configureEditText(EditText edittext) {
		// The multiline attribute decides, through setSingleLine, whether the field is limited to
		// one line.
		edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edittext.setSingleLine(!multiline);
	}

	public void displayValidationError(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
	}

	protected void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	protected String getSavedValue() {
		return getManager().getValue(getKey(), defaultValue);
	}

	protected void saveValue() {
		getManager().setValue(getKey(), getValue(), false);
		onChange();
	}

	/**
	 * Only the field changes; the next dialog shows the new value because getDialog reads value
	 * when it opens.
	 */
	@Override
	public void onExternalUpdate() {
		setValue(getSavedValue());
	}

	@Override
	public void restoreDefaultValue() {
		setValue(defaultValue);
		saveValue();
	}

	@Override
	public String getDefaultValue() {
		return String.valueOf(defaultValue);
	}

}
