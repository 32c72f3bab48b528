/*
 * Merges concurrent access-token requests: each caller queues a listener with its own API code,
 * and a token request starts only when none is running. An answer with status 1 stores the token
 * found under the data key, and then each queued listener gets onRequestAccessTokenDone with its
 * own code. Any other status, or an answer that cannot be read, gives each listener
 * onAPIRequestError with its code instead. The single instance holds the application context, the
 * queue and the running flag.
 */
package tortetia.devtab.com.tortetia.manager;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tortetia.devtab.com.tortetia.model.AccessTokenCallbacksModel;
import tortetia.devtab.com.tortetia.task.APIRequestTask;

public class AccessTokenManager implements APIRequestTask.APIRequestCallbacks {

    // a failed token request reaches each waiting caller as the error of its own request
    public interface AccessTokenListener extends APIRequestTask.APIRequestCallbacks {
        void onRequestAccessTokenDone(int APICode);
    }

    /**
     * Created on the first getINSTANCE call; the context given to any later call is not used.
     */
    private static AccessTokenManager INSTANCE;
    private Context context;
    private List<AccessTokenCallbacksModel> waitingCallbacks = new ArrayList<>();
    /**
     * True from sending a request until its answer or error arrives; while it is true, new callers
     * only join the queue.
     */
    private boolean isRequesting = false;

    private AccessTokenManager(Context context) {
        // Only the application context is kept, so the static instance is not tied to any
        // activity.
        this.context = context.getApplicationContext();
    }

    public static AccessTokenManager getINSTANCE(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AccessTokenManager(context);
        }
        return INSTANCE;
    }

    // queues the caller; one token request serves every caller waiting on it
    public void requestAccessTokenWithCallbacks(int APICode, AccessTokenListener listener) {
        AccessTokenCallbacksModel model = new AccessTokenCallbacksModel();
        model.setAPICode(APICode);
        model.setAccessTokenListener(listener);
        // The caller is queued before the flag is checked, so one arriving mid-request is served
        // by that request's answer.
        waitingCallbacks.add(model);

        if (isRequesting) {
            return;
        }
        isRequesting = true;
        new APIRequestTask(Constant.APICODE.APICODE_ACCESS_TOKEN, context, this,
                Constant.Link.URL_ACCESS_TOKEN, new ContentValues(), false).execute();
    }

    @Override
    public void onAPIRequestStart(int code) {
    }

    @Override
    public void onAPIRequestResult(int code, JSONObject result) {
        // The flag is cleared first, so a listener that asks again from inside its callback starts
        // a fresh request.
        isRequesting = false;
        try {
            // A status of 1 with the token inside the data object stores it; status 0, a missing
            // key or a wrong type all end in onAPIRequestError.
            if (result.getInt(Constant.JSON_KEY.STATUS) != 1) {
                onAPIRequestError(code);
                return;
            }
            SharedPrefManager.getInstance(context).storeAccessToken(
                    result.getJSONObject(Constant.JSON_KEY.DATA).getString(Constant.PARAMS.ACCESS_TOKEN));
        } catch (Exception e) {
            onAPIRequestError(code);
            return;
        }
        // The queue is swapped for a new list before the loop, so callers added from inside a
        // callback wait for the next request and do not change the list being looped over.
        List<AccessTokenCallbacksModel> callbacks = waitingCallbacks;
        waitingCallbacks = new ArrayList<>();
        for (AccessTokenCallbacksModel model : callbacks) {
            model.getAccessTokenListener().onRequestAccessTokenDone(model.getAPICode());
        }
    }

    @Override
    public void onAPIRequestError(int code) {
        // Cleared here as well, so a failed request never leaves later callers waiting for an
        // answer.
        isRequesting = false;
        List<AccessTokenCallbacksModel> callbacks = waitingCallbacks;
        waitingCallbacks = new ArrayList<>();
        for (AccessTokenCallbacksModel model : callbacks) {
            model.getAccessTokenListener().onAPIRequestError(model.getAPICode());
        }
    }
}
