/*
 * Shows the splash image and app version, and fetches an ads config in the background to store in
 * SharedPrefManager. Each time the screen resumes, askNotificationPermission decides when to open
 * MainActivity and close this screen. On Android 13 and up this may wait for the permission
 * dialog's answer. Below that, there is a fixed one-second delay. Back presses are ignored.
 */
package tortetia.devtab.com.tortetia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import tortetia.devtab.com.tortetia.AdsCommandResponse;
import tortetia.devtab.com.tortetia.Data;
import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;
import tortetia.devtab.com.tortetia.utils.DeviceUtil;

public class SplashScreen extends AppCompatActivity {
	public SharedPrefManager sPref;
	public ImageView splashImg;
	public ImageView splashLogo;
	public TextView versionName;
	public RelativeLayout splashBg;
	public EditText editText;
	public Handler handler = new Handler();
	public Handler handler2 = new Handler();

	/**
	 * Registered as a field initializer so it exists before the activity starts, as the result API
	 * requires. Whether the permission is granted or denied, MainActivity opens and the splash
	 * finishes.
	 */
	private final ActivityResultLauncher<String> requestPermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
				if (isGranted) {
					// FCM SDK (and your app) can post notifications.
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
				}
				finish();
			});

	/**
	 * On API 33 and up, it goes straight on if the permission is already held. It also goes
	 * straight on if a rationale would be shown, without asking. Otherwise it launches the
	 * request, and navigation waits for the launcher's callback.
	 */
	private void askNotificationPermission() {
		// This is only necessary for API level >= 33 (TIRAMISU)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
					PackageManager.PERMISSION_GRANTED) {
				// FCM SDK (and your app) can post notifications.
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			} else if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				// Directly ask for the permission
				requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
			}
		} else{
			// Older versions have no runtime notification permission, so the splash just shows for
			// 1000 ms.
			handler2.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					finish();
				}
			},1000);
		}
	}
	private void getAdsCommand() {
		new AdsCommandTask().execute();
	}
	/**
	 * Runs a GET on a background thread and returns the body, or null on any exception.
	 * onPostExecute runs on the main thread, parses the body with Gson and saves the ads list.
	 */
	public class AdsCommandTask extends AsyncTask<Void, Void, String> {

		@Override
		public String doInBackground(Void... voids) {
			String urlString = "https://ads-config.example/v1/config-ads.get?platform=Android";
			String responseString = null;
			HttpURLConnection urlConnection = null;

			try {
				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");

				// readLine drops line terminators, so the body is stored as the lines joined
				// without breaks.
				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				StringBuffer buffer = new StringBuffer();
				String linha = "";
				while ((linha = reader.readLine()) != null) {
					buffer.append(linha);
				}

				reader.close();
				responseString = buffer.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// In finally, so the connection is released on both success and failure.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

			return responseString;
		}

		@Override
		public void onPostExecute(String result) {
			// A null body from a failed fetch, or an empty one, skips parsing and leaves the saved
			// list untouched.
			if (!TextUtils.isEmpty(result)) {
				AdsCommandResponse adsCommandResponse = new Gson().fromJson(result, AdsCommandResponse.class);
				List<Data> command = adsCommandResponse.getData();
				//ผ่าน List เพื่อ save เข้า Shared Pref
				sPref.saveAdsCommandListToSharedPreferences(command);
				getData(sPref.getAdsCommandListFromSharedPreferences());

			}
		}
		private List<Data> getData(List<Data> data) {
			return data;
		}
	}
	/**
	 * sPref is assigned before getAdsCommand starts, because onPostExecute writes through it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sPref = SharedPrefManager.getInstance(this);
		getAdsCommand();
		setContentView(R.layout.splash);
		splashBg = (RelativeLayout)findViewById(R.id.splash_bg);
		versionName = (TextView)findViewById(R.id.version_name);
		versionName.setVisibility(View.GONE);
		splashImg =(ImageView)findViewById(R.id.splash_img);
		editText = (EditText)findViewById(R.id.edt_token);
		splashImg.setImageResource(R.drawable.splash_screen_portrait);
		versionName.setVisibility(View.VISIBLE);
		versionName.setText("v"+ DeviceUtil.getVersionName(this));
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(@NonNull Task<String> task) {
			}
		});
	}

	/**
	 * The permission check and navigation run on each resume, not only on the first launch.
	 */
	@Override
	public void onResume() {
		super.onResume();
		askNotificationPermission();
	}

	/**
	 * Left empty so the back key cannot leave the splash before MainActivity opens.
	 */
	@Override
	public void onBackPressed() {
	}
}
