/*
 * Runs the sign-in screen: it fills the login fields from this activity's saved preferences,
 * authenticates through APIClient, and on success opens the dashboard and starts the BeaconMonitor
 * service. Each onStart asks the user to enable Bluetooth and stops BeaconMonitor, so coming back
 * here ends monitoring until the next sign-in. The Bluetooth answer arrives in onActivityResult,
 * where a refusal shows an alert that closes the app.
 */
package com.valbedor.seamlesstime.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import com.caverock.androidsvg.SVGImageView;
import com.valbedor.seamlesstime.APIClient.APICallback;
import com.valbedor.seamlesstime.APIClient.APIClient;
import com.valbedor.seamlesstime.BeaconMonitor;
import com.valbedor.seamlesstime.R;
import com.valbedor.seamlesstime.activities.dashboard.DashBoardActivity;
import com.valbedor.seamlesstime.dialogs.ShowAlert;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SignInActivity extends Activity {

	/**
	 * Maps request codes to and from their int values; fromInt throws ClassCastException for any
	 * int not in the map, so onActivityResult throws for request codes other than 1.
	 */
	private enum ActivityRequestCode {
		REQUEST_BLUETOOTH_ENABLE(1);

		private int raw;

		private static final Map<Integer, ActivityRequestCode> intToTypeMap = new HashMap<Integer, ActivityRequestCode>();
		static {
			for (ActivityRequestCode type : ActivityRequestCode.values()) {
				intToTypeMap.put(type.raw, type);
			}
		}

		private ActivityRequestCode(int i) {
			raw = i;
		}

		public int get() {
			return raw;
		}

		public static ActivityRequestCode fromInt(int i) {
			ActivityRequestCode type = intToTypeMap.get(i);
			if (type == null) {
				throw new ClassCastException(
						"Couldn't convert integer to enum's underlying type");
			}
			return type;
		}
	};

	private static final String PREF_REMEMBER_CREDENTIALS = "remember_credentials";
	private static final String PREF_LOGIN = "login";
	private static final String PREF_PASSWORD = "password";
	/**
	 * Values loaded at startup; saveCredentials compares against them so unchanged fields are not
	 * rewritten.
	 */
	private String startEtLoginText;
	private String startEtPasswordText;
	private boolean startSwRememberCredentialsChecked;

	private static final String TAG = "SignInActivity";

	/**
	 * Writes only while the remember switch is on, and only the fields that differ from what was
	 * loaded; with nothing stored the start value is null, equals is false, and the field is
	 * written even when empty.
	 */
	private void saveCredentials() {
		final Switch kSwitch = (Switch) findViewById(R.id.swRememberCredentials);
		final boolean kSwitchIsChecked = kSwitch.isChecked();
		if (kSwitchIsChecked) {
			final EditText kEtLogin = (EditText) findViewById(R.id.etLogin);
			final String kEtLoginText = kEtLogin.getText().toString();
			if (!kEtLoginText.equals(startEtLoginText)) {
				getPreferences(MODE_PRIVATE).edit()
						.putString(PREF_LOGIN, kEtLoginText).commit();
			}
			final EditText kEtPassword = (EditText) findViewById(R.id.etPassword);
			final String kEtPasswordText = kEtPassword.getText().toString();
			if (!kEtPasswordText.equals(startEtPasswordText)) {
				getPreferences(MODE_PRIVATE).edit()
						.putString(PREF_PASSWORD, kEtPasswordText).commit();
			}
		}
	}

	/**
	 * getPreferences is private to this activity; missing values come back null and leave the
	 * fields empty. The switch listener saves its state on every toggle, independent of signing
	 * in.
	 */
	private void loadCredentials() {
		final EditText etLogin = (EditText) findViewById(R.id.etLogin);
		final EditText etPassword = (EditText) findViewById(R.id.etPassword);
		final Switch swRememberCredentials = (Switch) findViewById(R.id.swRememberCredentials);
		final SharedPreferences kSharedPreferences = getPreferences(MODE_PRIVATE);
		startEtLoginText = kSharedPreferences.getString(PREF_LOGIN, null);
		etLogin.setText(startEtLoginText);
		startEtPasswordText = kSharedPreferences.getString(PREF_PASSWORD, null);
		etPassword.setText(startEtPasswordText);
		startSwRememberCredentialsChecked = kSharedPreferences.getBoolean(
				PREF_REMEMBER_CREDENTIALS, false);
		swRememberCredentials.setChecked(startSwRememberCredentialsChecked);
		swRememberCredentials
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final CompoundButton buttonView,
							final boolean isChecked) {
						getPreferences(MODE_PRIVATE).edit()
								.putBoolean(PREF_REMEMBER_CREDENTIALS, isChecked)
								.commit();
					}
				});
	}

	/**
	 * Returns false when there is no active network, true while it is connected or connecting.
	 */
	private boolean isNetworkConnected() {
		final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return (networkInfo != null) && networkInfo.isConnectedOrConnecting();
	}

	// login button click
	public void bSignInOnClick(
			final View v) throws JSONException {
		// set interface not enabled
		final Button bSignIn = (Button) findViewById(R.id.bSignIn);
		// The button stays disabled until the auth callback re-enables it. Credentials are saved
		// before auth, so they are stored even if the login is rejected.
		bSignIn.setEnabled(false);
		// save credentials if check is On
		saveCredentials();
		final ProgressBar kProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		class Cleanup {
			public void execute() {
				bSignIn.setEnabled(true);
				kProgressBar.setVisibility(View.GONE);
			}
		}
		kProgressBar.setVisibility(View.VISIBLE);
		final EditText kEtLogin = (EditText) findViewById(R.id.etLogin);
		final String kEtLoginText = kEtLogin.getText().toString();
		final EditText kEtPassword = (EditText) findViewById(R.id.etPassword);
		final String kEtPasswordText = kEtPassword.getText().toString();
		APIClient.getInstance().setContext(getApplicationContext());
		// do auth
		APIClient.getInstance().auth(kEtLoginText, kEtPasswordText,
				new APICallback() {

					@Override
					public void callback(boolean success, Object object,
							String description) {
						bSignIn.setEnabled(true);
						kProgressBar.setVisibility(View.GONE);
						// This activity stays in the back stack; if the user returns, onStart and
						// onResume stop BeaconMonitor again.
						if (success) {
							Intent intent = new Intent(SignInActivity.this,
									DashBoardActivity.class);
							startActivity(intent);
							startService(new Intent(SignInActivity.this, BeaconMonitor.class));
						} else {
							Toast toast = Toast
									.makeText(
											getApplicationContext(),
											"You have entered a wrong login or password",
											Toast.LENGTH_LONG);
							toast.show();
						}
					}
				});

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		
		setTitle(getString(R.string.app_name) + " 1.1");

		SVGImageView svgImageView = new SVGImageView(this);
		svgImageView.setImageAsset("seamlesstime.svg");
		LinearLayout.LayoutParams svgLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		svgLayoutParams.setMargins(50, 50, 50, 50);
		
		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.linearLayout);
		layout.addView(svgImageView, svgLayoutParams);
		
		// Must run after setContentView because it looks up the input views.
		loadCredentials();
	}

	@Override
	public void onStart() {
		super.onStart();
		// request to enable Bluetooth
		final Intent requestBluetoothIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// Requested on every start, including returns from other screens; the answer arrives in
		// onActivityResult under code 1.
		startActivityForResult(requestBluetoothIntent,
				ActivityRequestCode.REQUEST_BLUETOOTH_ENABLE.get());
		
		stopService(new Intent(SignInActivity.this, BeaconMonitor.class));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		stopService(new Intent(this, BeaconMonitor.class));
	}
	
	@Override
	protected void onActivityResult(
			final int requestCode,
			final int resultCode,
			final Intent data) {
		final ActivityRequestCode activityRequestCode = ActivityRequestCode
				.fromInt(requestCode);
		switch (activityRequestCode) {
		case REQUEST_BLUETOOTH_ENABLE: {
			switch (resultCode) {
			case RESULT_OK: {
				break;
			}
			case RESULT_CANCELED: {
				// Refusing Bluetooth leads only to this alert; its button finishes the activity
				// and ends the process with System.exit(0).
				new ShowAlert(this,
						R.string.no_bluetooth_caption,
						R.string.no_bluetooth_text,
						android.R.drawable.ic_dialog_alert,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									final DialogInterface dialog,
									final int which) {
								finish();
								System.exit(0);
							}
						});
				break;
			}
			default: {
				// Any other result for the Bluetooth request is logged with Log.wtf and otherwise
				// ignored.
				Log.wtf(TAG, "Invalid resultCode=" + String.valueOf(resultCode));
				break;
			}
			}
			break;
		}
		default: {
			Log.wtf(TAG, "Invalid activityRequestCode=" + activityRequestCode);
			break;
		}
		}

	}

}
