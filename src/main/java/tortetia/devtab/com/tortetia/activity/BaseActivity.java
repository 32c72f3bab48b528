/*
 * Base for the app's screens. On creation it fetches the shared preferences singleton and the
 * statistics singleton into two protected fields, which subclasses can use once super.onCreate has
 * run.
 */
package tortetia.devtab.com.tortetia.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tortetia.devtab.com.tortetia.manager.SharedPrefManager;
import tortetia.devtab.com.tortetia.manager.StatManager;

public class BaseActivity extends AppCompatActivity {

    protected SharedPrefManager sPref;
    protected StatManager mStatManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sPref = SharedPrefManager.getInstance(this);
        mStatManager = StatManager.getINSTANCE(this);
    }
}
