package com.evrinex.utility.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.ViewIds;

/**
 * A modal progress overlay over the activity: a caption, a spinner (normal) or a progress bar
 * (horizontal, once a progress value arrives) and an optional cancel button.
 */
public class ModalOverlay {
	private final Activity activity;
	private Dialog dialog;
	private Runnable onCancel;
	private boolean cancellable;
	private String caption = "";

	public ModalOverlay(Activity activity) {
		this.activity = activity;
	}

	/** Shows the overlay with a caption; style 0 = spinner, otherwise a horizontal bar. */
	public void show(String text, int style) {
		// Only one overlay shows at a time. A new call replaces the old dialog.
		dismiss();
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and outside touches do nothing. Only the cancel button, through onCancel, ends it
		// early.
		dialog.setCancelable(false);
		dialog.setContentView(style == 0 ? LayoutIds.normal_progress_dialog : LayoutIds.horizontal_progress_dialog);
		dialog.findViewById(ViewIds.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCancel != null) {
					onCancel.run();
				}
			}
		});
		setCaption(text);
		// Re-applies the saved cancel state and callback to the new dialog's button row.
		setCancellable(cancellable, onCancel);
		dialog.show();
	}

	public void setCancellable(boolean cancellable, Runnable onCancel) {
		this.cancellable = cancellable;
		this.onCancel = onCancel;
		if (dialog != null) {
			dialog.findViewById(ViewIds.buttons).setVisibility(cancellable ? View.VISIBLE : View.GONE);
		}
	}

	/** Progress from 0 to 1; shows the horizontal overlay if it isn't showing yet. */
	public void setProgress(double value) {
		// Only the spinner layout's bar is indeterminate. The first progress value swaps to the
		// horizontal overlay and keeps the caption.
		if (dialog == null || ((ProgressBar) dialog.findViewById(ViewIds.progress)).isIndeterminate()) {
			show(caption, 1);
		}
		((ProgressBar) dialog.findViewById(ViewIds.progress)).setProgress((int) Math.round(value * 100));
	}

	public void setCaption(String caption) {
		this.caption = caption;
		// Setting a caption with no overlay showing opens a horizontal one.
		if (dialog == null) {
			show(caption, 1);
			return;
		}
		((TextView) dialog.findViewById(ViewIds.message)).setText(caption);
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			// Set to null so the next show or setProgress builds a fresh dialog.
			dialog = null;
		}
	}
}
