/*
 * Shows a dialog with one sync button as soon as it is constructed; a tap outside closes it. A tap
 * on the button calls the registered listener and then dismisses the dialog, so
 * setSnycTermTimeClickListener must be called before the user can tap.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.garlefen.smarthome.R;

public class SyncTermTimeAlertDialog {

	private AlertDialog alertDialog;
	private Button syncTermTime;
	private SnycTermTimeClickListener listener;

	public SyncTermTimeAlertDialog(Activity activity) {
		alertDialog = new AlertDialog.Builder(activity, 3).create();
		Window window = alertDialog.getWindow();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		// The content view is set on the window after show(), so it replaces the dialog's default
		// layout.
		window.setContentView(R.layout.dialog_snyc_term_time);
		syncTermTime = (Button) window.findViewById(R.id.btn_snyc_term_time);
		syncTermTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                listener.onClick();
				dimiss();
			}
		});
	}

	public void setSnycTermTimeClickListener(
			SnycTermTimeClickListener listener) {
		this.listener = listener;
	}

	public void dimiss() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}

	}

	public interface SnycTermTimeClickListener {
		public abstract void onClick();
	}
}
