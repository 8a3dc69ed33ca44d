/*
 * Builds a two-row on/off picker for notifications whose check boxes mirror the stored
 * isNotificationCancel flag. getView inflates the layout and wires each row to check its own box,
 * write the flag and dismiss the dialog handed over by send. send must have run before either row
 * is tapped, because both listeners call dismiss on that field.
 */
package com.tallelio.wallpapers.hd.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

public class NotificationDialog{
	private DialogInterface dialog;
	private Context context;
	private SharedPreferencesFile sharedPreferencesFile;

	public View getView(Context context) {
		this.context=context;
		sharedPreferencesFile = new SharedPreferencesFile(this.context);
		View view = View.inflate(context,R.layout.notification_dialog, null);


		final FrameLayout onLayout = (FrameLayout) view.findViewById(R.id.notification_on_layout);
		final FrameLayout offLayout = (FrameLayout) view.findViewById(R.id.notification_off_layout);
		final CheckBox onCheckBox=(CheckBox) view.findViewById(R.id.notification_on_cb);
		final CheckBox offCheckBox=(CheckBox) view.findViewById(R.id.notification_off_cb);
		// The boxes only display state; with clicking turned off, a tap on a box is handled by the
		// enclosing row's listener instead.
		onCheckBox.setClickable(false);
		offCheckBox.setClickable(false);

		// The flag is stored inverted: false means notifications are on, so the "on" box starts
		// checked.
		if(sharedPreferencesFile.isNotificationCancel()==false) {
			onCheckBox.setChecked(true);
			offCheckBox.setChecked(false);
		}
		else {
			onCheckBox.setChecked(false);
			offCheckBox.setChecked(true);
		}

		onLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckBox.setChecked(true);
				offCheckBox.setChecked(false);
				sharedPreferencesFile.setIsNotificationCancel(false);
				// Tapping the row that is already selected still writes the same value and closes
				// the dialog.
				dialog.dismiss();
			}
		});

		offLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckBox.setChecked(false);
				offCheckBox.setChecked(true);
				sharedPreferencesFile.setIsNotificationCancel(true);
				dialog.dismiss();
			}
		});

		return view;
	}

	public void send(DialogInterface dialog){
		this.dialog = dialog;
	}
}
