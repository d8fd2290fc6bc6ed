/*
 * Collects a free-text feedback message and posts it, with the user's email, device id and app and
 * device info, to the endpoint in Utils.sendFeedback. The submit handler checks the text, hides
 * the keyboard and checks connectivity before calling submitForm. submitForm shows a progress
 * dialog, builds a Volley form POST whose parameters come from getParams when it is sent, and
 * reports the reply's JSON "status" with a toast.
 */
package com.download.fvd.DashBoard.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends Fragment {
    public static final String TAG = "FeedbackFragment";
    private EditText etMessage;
    private Sharepref share_pref;
    private Context context;
    /**
     * Reset to false on every submit tap and set true only when the trimmed message is empty, so
     * it holds only the result of the latest check.
     */
    private boolean cancel;

    public FeedBackFragment() {
    }

    public static FeedBackFragment newInstance() {
        FeedBackFragment fragment = new FeedBackFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.feedback_fragment, container, false);
        context = getContext();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.feedback1));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.context != null) {
                    MainActivity.context.OnBackPress();
                }
            }
        });

        share_pref = new Sharepref(context);
        etMessage = (EditText) rootView.findViewById(R.id.et_message);
        TextView btn_submit = (TextView) rootView.findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset errors.
                etMessage.setError(null);
                // Trimming first means a message of only spaces counts as empty and gets the error
                // instead of being sent.
                String mMessage = etMessage.getText().toString().trim();
                cancel = false;
                if (TextUtils.isEmpty(mMessage)) {
                    etMessage.setError(getString(R.string.error_empty));
                    cancel = true;
                }
                if (!cancel) {
                    // Hides the keyboard from the tapped button's window; HIDE_NOT_ALWAYS leaves
                    // it open if it was shown with SHOW_FORCED.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // With no connection only a toast is shown, and the typed message stays in the
                    // field.
                    if (NetworkUtil.getConnectivityStatusString(AppController.getInstance())) {
                        submitForm(mMessage);
                    } else {
                        Toast.makeText(context, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void submitForm(final String mMessage) {
        // Shown before the request. It is dismissed on a "success" or "failed" status, on a reply
        // without a status or on a Volley error; any other status leaves it open.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(getResources().getString(R.string.help_us));
        pd.show();
        // A new RequestQueue is created for each submission from this fragment's context.
        RequestQueue queue = Volley.newRequestQueue(context);
        String URL = Utils.sendFeedback;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stays null when the reply isn't JSON or has no "status" field, which counts as
                // failed.
                String status = null;
                try {
                    JSONObject object = new JSONObject(response);
                    status = object.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The status is compared ignoring case, so "SUCCESS" also counts. On success the
                // message field is cleared before the dialog is dismissed.
                if ("success".equalsIgnoreCase(status)) {
                    FlurryAgent.logEvent("Feeback sent successfully");
                    etMessage.setText("");
                    pd.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.success_submit), Toast.LENGTH_SHORT).show();
                } else if (status == null || "failed".equalsIgnoreCase(status)) {
                    Toast.makeText(context, context.getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts left after the retries run out, and non-2xx replies all
                // arrive here.
                Toast.makeText(context, context.getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to feedback url
                Map<String, String> params = new HashMap<String, String>(16, 1);
                try {
                    // If a preference read throws, the catch swallows the error and the map is
                    // sent with only the entries put before the failure.
                    params.put("email_id", share_pref.getuImailid());
                    params.put("device_id", share_pref.getDeviceId());
                    // "mobile_number" carries the app version name plus the device maker and
                    // model, in the form "<version> Device Info- <maker> - <model>", not a phone
                    // number.
                    params.put("mobile_number", share_pref.getVersionName() + " Device Info- " + Build.MANUFACTURER + " - " + Build.MODEL);
                    params.put("message", mMessage);
                } catch (Exception e) {

                }
                return params;
            }
        };
        // These are Volley's DefaultRetryPolicy arguments: a 200000 ms (200 s) initial timeout, up
        // to 20 retries and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 20, 1));
        // Adding request to request queue
        stringRequest.setTag("tag_json_obj");
        queue.add(stringRequest);
    }
}
