/*
 * Shows a single text field with a title and a done button, whose labels come from optional
 * arguments, and reports the result to a DialogCallback. Submitting sends the typed text and then
 * dismisses. Cancelling reports onCancel. Both paths clear the callback first, so the callback
 * hears onDismiss only when the dialog closes some other way.
 */
package com.evrinex.utility.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.ViewIds;

/**
 * A dialog asking for one line of text: a title, a text field and a done button
 * (arguments "titleText" and "buttonText"); it reports to its DialogCallback.
 */
public class dialog_box extends DialogFragment {
	private DialogCallback callback;

	public void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getDialog is null when the fragment is shown inline rather than as a dialog, so the
		// title feature is requested only when it is a dialog.
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View view = inflater.inflate(LayoutIds.edit_dialog_layout, container, false);
		final TextView text = (TextView) view.findViewById(ViewIds.edit_dialog_text);
		TextView button = (TextView) view.findViewById(ViewIds.edit_dialog_button_done);
		Bundle args = getArguments();
		// Missing arguments, or missing keys, leave the layout's own texts in place.
		if (args != null) {
			if (args.getString("titleText") != null) {
				((TextView) view.findViewById(ViewIds.edit_dialog_title)).setText(args.getString("titleText"));
			}
			if (args.getString("buttonText") != null) {
				button.setText(args.getString("buttonText"));
			}
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onSubmit(text.getText().toString());
				}
				// The callback is cleared before dismiss so that the onDismiss which follows does
				// not report again.
				callback = null;
				dismiss();
			}
		});
		return view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (callback != null) {
			callback.onCancel();
		}
		// Clearing here likewise keeps onDismiss silent after a cancel.
		callback = null;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (callback != null) {
			callback.onDismiss();
		}
	}
}
