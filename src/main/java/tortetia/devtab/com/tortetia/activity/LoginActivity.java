/*
 * Login screen. The button posts the app access token with the typed username and password, and
 * the asynchronous answer either stores the user's session in SharedPrefManager and closes the
 * screen, or shows the server's message. The button stays disabled while a request is pending and
 * is re-enabled on every failure path, so repeated taps cannot start parallel logins.
 */
package tortetia.devtab.com.tortetia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.task.APIRequestTask;
import tortetia.devtab.com.tortetia.utils.NetworkUtil;

public class LoginActivity extends BaseActivity implements APIRequestTask.APIRequestCallbacks {

    private String TAG = "LoginActivity";
    private EditText usernameEdittext;
    private EditText passwordEdittext;
    private Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameEdittext = (EditText) findViewById(R.id.login_username_edt);
        passwordEdittext = (EditText) findViewById(R.id.login_password_edt);
        loginButton = (Button) findViewById(R.id.login_button);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToServiceLogin();
            }
        });

        mStatManager.sendStatScrennName("Login");
    }

    private void sendToServiceLogin() {
        // The network check runs before the button is disabled, so with no connection only a toast
        // appears and the button stays usable.
        if (!NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            return;
        }
        // Re-enabled by a failed status, an exception while reading the answer, or
        // onAPIRequestError. On success the screen finishes with the button still disabled.
        loginButton.setEnabled(false);

        ContentValues val = new ContentValues();
        val.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
        val.put(Constant.PARAMS.USERNAME, usernameEdittext.getText().toString());
        val.put(Constant.PARAMS.PASSWORD, passwordEdittext.getText().toString());

        new APIRequestTask(Constant.APICODE.APICODE_LOGIN, LoginActivity.this, this, Constant.Link.URL_LOGIN, val, false).execute();
    }

    @Override
    public void onAPIRequestStart(int apiCode) {
    }

    @Override
    public void onAPIRequestResult(int apiCode, JSONObject result) {
        try {
            if (apiCode == Constant.APICODE.APICODE_LOGIN) {
                // A status of 1 is success and any other value takes the message branch. A missing
                // status key, or a null result, throws and lands in the catch.
                if (result.getInt(Constant.JSON_KEY.STATUS) == 1) {
                    JSONObject data = result.getJSONObject(Constant.JSON_KEY.DATA);
                    sPref.storeUserAccessToken(data.getString(Constant.PARAMS.USER_ACCESS_TOKEN));
                    sPref.storeUsername(data.getString(Constant.PARAMS.USERNAME));
                    sPref.storeLevel(data.getString(Constant.PARAMS.LEVEL));
                    sPref.storePhoto(data.getString(Constant.PARAMS.PHOTO));
                    // getString throws on a missing key, so the login flag is set only after all
                    // four data fields have been found and stored.
                    sPref.setIsLogin(true);
                    sendBroadcast(new Intent(MainActivity.KEY_IS_LOGIN));

                    // Only when the opener asked for it does login continue to the next screen.
                    // For example, tag "createForum" with cat_id "7" opens CreateForumActivity
                    // with cat_id "7"; otherwise the screen just closes.
                    if ("createForum".equals(getIntent().getStringExtra("tag"))) {
                        Intent intent = new Intent(LoginActivity.this, CreateForumActivity.class);
                        intent.putExtra("cat_id", getIntent().getStringExtra("cat_id"));
                        startActivity(intent);
                    }
                    finish();
                } else {
                    loginButton.setEnabled(true);
                    Toast.makeText(LoginActivity.this, "" + result.get(Constant.JSON_KEY.MESSAGE), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // A malformed answer ends here, and the user can tap again.
            loginButton.setEnabled(true);
            Log.e(TAG, "exception message = " + e.getMessage(), e);
        }
    }

    @Override
    public void onAPIRequestError(int apiCode) {
        loginButton.setEnabled(true);
    }
}
