/*
 * Collects a support message, validates it and sends it in the background. getView inflates the
 * form, creates the API client and a non-cancelable progress dialog, and records the active
 * network at that moment, so it must run before send. send checks name, email and message in that
 * order and shows a toast for the first that fails; otherwise it shows progress and starts
 * SendTask. SendTask calls api.sendMessage off the UI thread and reports the outcome back on it.
 */
package com.tallelio.wallpapers.hd.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tallelio.wallpapers.hd.R;

public class SupportDialog{
    private DialogInterface dialog;
    private EditText nameEdit, emailEdit, messageEdit;
    private API api;
    private Context context;
    private ProgressDialog progressDialog;
    private NetworkInfo networkInfo;

    public View getView(Context context) {
        this.context=context;
        View view = View.inflate(context,R.layout.support_dialog, null);

        nameEdit = (EditText) view.findViewById(R.id.name);
        emailEdit = (EditText) view.findViewById(R.id.email);
        messageEdit = (EditText) view.findViewById(R.id.message);
        api = new API(context);
        progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage(context.getString(R.string.sending));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(true);
        // Null formats hide the number and percent text, leaving only the animated indeterminate
        // bar and the message.
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);
        // Back cannot close it, so it stays up until SendTask's onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        // This snapshot is taken once per getView call, and internetEnabled later reads it rather
        // than the state at send time.
        networkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        return view;
    }

    public void send(DialogInterface dialog){
        this.dialog=dialog;
        String name = nameEdit.getText().toString();
        String email =emailEdit.getText().toString();
        String message = messageEdit.getText().toString();

        // Only emptiness is checked, so a name of one space passes.
        if(name.length()<1){
            Toast.makeText(context, R.string.check_name, Toast.LENGTH_LONG).show();
        }else if(isValidEmail(email)==false){
            Toast.makeText(context, R.string.check_email, Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(message)){
            Toast.makeText(context, R.string.check_message, Toast.LENGTH_LONG).show();
        }else{
            progressDialog.show();
            new SendTask().execute();
        }
    }

    /**
     * The three strings are read in field initialisers, which run when send constructs the task on
     * the UI thread, so doInBackground touches no views.
     */
    private class SendTask extends AsyncTask<Void, Void, Void>{
        private boolean isSended = false;
        private final String
        name = nameEdit.getText().toString(),
        email = emailEdit.getText().toString(),
        message = messageEdit.getText().toString();

        @Override
        protected Void doInBackground(Void... params) {
            isSended = api.sendMessage(email, name, message);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The connection check runs after the send has finished; when it reports offline, its
            // toast is shown instead of the sent or error toast, whatever isSended holds.
            if(internetEnabled()){
                if(isSended){
                    Toast.makeText(context, R.string.message_sent, Toast.LENGTH_LONG).show();
                    // Only the message is cleared on success, and name and email stay filled; on
                    // failure the dialog stays open with all three inputs unchanged.
                    messageEdit.getText().clear();
                    dialog.dismiss();
                }else{
                    Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(context, R.string.toastInetError, Toast.LENGTH_LONG).show();
            }
            progressDialog.dismiss();
        }
    }

    private boolean internetEnabled(){
        if(networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()){
            return true;
        }
        return false;
    }

    /**
     * Null gives false; otherwise the whole string must match the platform EMAIL_ADDRESS pattern,
     * not just contain an address.
     */
    public boolean isValidEmail(String target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
