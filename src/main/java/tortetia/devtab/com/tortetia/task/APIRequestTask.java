/*
 * Runs one HTTP JSON request through JsonManager off the UI thread and reports its start, result
 * or failure to an APIRequestCallbacks listener, tagging each call with the APICode given to the
 * constructor. onPreExecute reports the start and, if enabled, shows a non-cancellable progress
 * dialog. doInBackground fetches with the constructor's url and pairs and ignores the execute
 * arguments. If the fetch throws, the task cancels itself so onCancelled reports an error;
 * otherwise onPostExecute delivers the result. Both endings wait 250 ms on a main-thread Handler
 * before calling back and dismissing the dialog.
 */
package tortetia.devtab.com.tortetia.task;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import org.json.JSONObject;

import tortetia.devtab.com.tortetia.manager.JsonManager;

public class APIRequestTask extends AsyncTask<String, Void, JSONObject> {

    public static String TAG = "APIRequestTask";
    private String url;
    private ContentValues pairs;
    private Context context;
    private boolean isShowProgressDialog;
    private int APICode;
    private APIRequestCallbacks mCallback;
    private ProgressDialog progressDialog;
    public interface APIRequestCallbacks {
        void onAPIRequestStart(int code);
        void onAPIRequestResult(int code, JSONObject result);
        void onAPIRequestError(int code);
    }

    public APIRequestTask(int APICode, Context context, APIRequestCallbacks callback, String url, ContentValues pairs, boolean isShowProgressDialog) {
        this.mCallback = callback;
        this.url = url;
        this.pairs = pairs;
        this.context = context;
        this.isShowProgressDialog = isShowProgressDialog;
        this.APICode = APICode;
    }

    /**
     * Acts only when the dialog was requested, and the null check covers a dialog that was never
     * shown.
     */
    private void dismissProgressDialog() {
        if (isShowProgressDialog) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void showProgressDialog() {
        if (isShowProgressDialog) {
            progressDialog = ProgressDialog.show(context, "", "Please wait..");
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mCallback.onAPIRequestError(APICode);
                dismissProgressDialog();
            }
        }, 250);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        mCallback.onAPIRequestStart(APICode);
        showProgressDialog();
    }

    @Override
    public JSONObject doInBackground(String... strings) {
        JSONObject result = null;
        try {
            result = JsonManager.getInstance(context).getJSONObjectAPI(url, pairs);
        } catch (Exception e) {
            // Cancelling here makes the framework run onCancelled instead of onPostExecute, so a
            // failed fetch reaches onAPIRequestError rather than the result callback.
            cancel(true);
        }
        return result;
    }

    @Override
    public void onPostExecute(final JSONObject result) {
        super.onPostExecute(result);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                dismissProgressDialog();
                // A null result from a fetch that did not throw still goes to onAPIRequestResult,
                // so listeners must handle null there.
                if (result != null) {
                    mCallback.onAPIRequestResult(APICode, result);
                } else {
                    mCallback.onAPIRequestResult(APICode, null);
                }
            }
        }, 250);
    }
}
