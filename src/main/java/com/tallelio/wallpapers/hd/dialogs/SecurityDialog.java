/*
 * Inflates a view with three links: privacy policy, terms of service and intellectual property
 * rights. Each label is read from a string resource and underlined across its whole length. On
 * click, each label opens the matching URL resource in an ACTION_VIEW intent through the context
 * given to getView. Apart from those click listeners, getView sets up no other state.
 */
package com.tallelio.wallpapers.hd.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallelio.wallpapers.hd.R;

public class SecurityDialog{
	private DialogInterface dialog;
	private EditText nameEdit, emailEdit, messageEdit;
	private API api;
	private Context context;
	private ProgressDialog progressDialog;
	private NetworkInfo networkInfo;


	public View getView(Context context) {
		this.context=context;
		View view = View.inflate(context,R.layout.security_dialog, null);

		TextView privacy_policyText=(TextView) view.findViewById(R.id.privacy_policy_text);
		TextView terms_of_serviceText=(TextView) view.findViewById(R.id.terms_of_service_text);
		TextView intellectual_property_rightsText=(TextView) view.findViewById(R.id.intellectual_property_rights_text);


		// The span runs from 0 to the label's length with flags 0, so every character is
		// underlined; the variable is then reused for the next two labels, each with a new
		// SpannableString.
		SpannableString content = new SpannableString(view.getResources().getString(R.string.settings_privacy_policy_name));
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		privacy_policyText.setText(content);


		content = new SpannableString(view.getResources().getString(R.string.settings_terms_of_service_name));
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		terms_of_serviceText.setText(content);


		content = new SpannableString(view.getResources().getString(R.string.settings_intellectual_property_rights_name));
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		intellectual_property_rightsText.setText(content);


			privacy_policyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URL is read from its string resource when the label is clicked, and the
					// system chooses whichever app handles ACTION_VIEW for that URI.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.settings_privacy_policy_url)));
					context.startActivity(browserIntent);

				}
			});
			terms_of_serviceText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.settings_terms_of_service_url)));
					context.startActivity(browserIntent);

				}
			});
			intellectual_property_rightsText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.settings_intellectual_property_rights_url)));
					context.startActivity(browserIntent);

				}
			});




		return view;
	}
}
