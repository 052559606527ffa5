package com.evrinex.utility.ui;

/** What a dialog_box reports: cancelled, the text submitted, dismissed. */
public interface DialogCallback {
	void onCancel();

	void onSubmit(String text);

	void onDismiss();
}
