/*
 * Pairs an integer API code with an AccessTokenManager.AccessTokenListener so both can be held and
 * passed as one object. The fields are public, so the accessors add no checks and a null listener
 * is stored as given.
 */
package tortetia.devtab.com.tortetia.model;

import tortetia.devtab.com.tortetia.manager.AccessTokenManager;

public class AccessTokenCallbacksModel {

    public int APICode;
    public AccessTokenManager.AccessTokenListener accessTokenListener;

    public int getAPICode() {
        return APICode;
    }

    public AccessTokenManager.AccessTokenListener getAccessTokenListener() {
        return accessTokenListener;
    }

    public void setAPICode(int APICode) {
        this.APICode = APICode;
    }

    public void setAccessTokenListener(AccessTokenManager.AccessTokenListener accessTokenListener) {
        this.accessTokenListener = accessTokenListener;
    }
}
