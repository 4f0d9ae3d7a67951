/*
 * Lets the user scan for Bluetooth LE peripherals, pick one from a list and connect to it through
 * the shared ECGManager. onCreate wires the views and buttons once. Each onResume builds a fresh
 * list adapter, attaches the item click listener, registers the activity as an ECGManager observer
 * and starts a scan, either at once or after the Bluetooth enable request returns in
 * onActivityResult. ECGManager reports back through the ECGManagerBLEObserver methods, which
 * switch between the searching and not-found panels, add found devices to the list and close the
 * screen once a peripheral connects. onPause clears the list, removes the click listener and
 * unregisters the observer.
 */
package com.obvarex.dheart.activities.BluetoothLE.PeripheralList;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bigkoo.svprogresshud.listener.OnDismissListener;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.Positioning.PositioningElectrodesActivity;
import com.obvarex.dheart.activities.ECG.Positioning.PositioningTutorialActivity;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.ECG.ECGManagerBLEObserver;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.utilities.RecyclerViewEmptySupport;

public class PeripheralSearchActivity extends AppCompatActivity
		implements ECGManagerBLEObserver {
	/**
	 * Read from the "forECG" intent extra and false when it is absent; when true, a successful
	 * connection opens an electrode positioning screen before this one closes.
	 */
	private boolean fromStartECG;
	private PeripheralListAdapter mLeDeviceListAdapter;
	private LinearLayout mSearchingContainer;
	private LinearLayout mNotFoundContainer;
	private Button mRestartSearchButton;
	private Button mNeedHelpButton;
	private Button mClosePlaceholderButton;
	private Button mOrderDHeart;
	private RecyclerViewEmptySupport mPeripheralList;
	private RelativeLayout mPlaceholderRecyclerContainer;
	private RelativeLayout mStartingContainer;
	/**
	 * Created on each item tap and null until the first one, so the connection callbacks check for
	 * null and isShowing before dismissing it.
	 */
	private SVProgressHUD progressHUD;
	/**
	 * Kept so that onPause can remove the same listener instance that onResume added.
	 */
	private RecyclerItemClickListener mPeripheralClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DHeartApplication.setCurrentForegroundActivity(this);
		setContentView(R.layout.activity_peripheral_search);

		mPeripheralList = (RecyclerViewEmptySupport) findViewById(R.id.peripheral_list);
		mPeripheralList.setLayoutManager(new LinearLayoutManager(this));
		mPlaceholderRecyclerContainer = (RelativeLayout) findViewById(R.id.placeholder_container);
		mNotFoundContainer = (LinearLayout) findViewById(R.id.not_found_container);
		fromStartECG = getIntent().getBooleanExtra("forECG", false);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(R.string.connect_device);
		}

		mSearchingContainer = (LinearLayout) findViewById(R.id.searching_container);
		mRestartSearchButton = (Button) findViewById(R.id.restart_search_button);
		mNeedHelpButton = (Button) findViewById(R.id.need_help_button);
		mNeedHelpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uriUrl = Uri.parse(PeripheralSearchActivity.this.getString(R.string.dheart_site));
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				PeripheralSearchActivity.this.startActivity(launchBrowser);
			}
		});
		mRestartSearchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				// Clears the list first so devices from the previous scan do not stay listed
				// during the new one.
				mLeDeviceListAdapter.clearScanResults();
				ECGManager.sharedInstance().scanStartStopPeripheral(true, null);
			}
		});



		ECGManager.sharedInstance();
		// Calling finish() inside onCreate makes Android skip onStart and onResume, so no scan is
		// started on a device without BLE, even though the view setup below still runs.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}

		mStartingContainer = (RelativeLayout) findViewById(R.id.placeholder_ble_info);
			mClosePlaceholderButton= (Button) findViewById(R.id.close_placeholder_button);
		mClosePlaceholderButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Slides the info panel down by its own height plus 100 pixels while fading it out
				// over 1000 ms. It is set to GONE only after the animation ends, so it stops
				// taking layout space.
				mStartingContainer.animate()
						.translationY(mStartingContainer.getHeight() + 100)
						.setDuration(1000)
						.alpha(0.f)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								mStartingContainer.setVisibility(View.GONE);
							}
						});
			}
		});
		mOrderDHeart = (Button) findViewById(R.id.order_dheart_button);

		mOrderDHeart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uriUrl = Uri.parse(PeripheralSearchActivity.this.getString(R.string.dheart_site));
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				PeripheralSearchActivity.this.startActivity(launchBrowser);
			}
		});
		mPeripheralList.setEmptyView(mPlaceholderRecyclerContainer);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				// Called after finish() so the slide animation plays on leaving; the back, cancel
				// and BLE-missing paths use the same pair.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Initializes list view adapter.
		mLeDeviceListAdapter = new PeripheralListAdapter();
		mPeripheralList.setAdapter(mLeDeviceListAdapter);
		// Added on each resume and removed on pause, so resumes do not pile up listeners.
		mPeripheralList.addOnItemTouchListener(mPeripheralClickListener = new RecyclerItemClickListener(this, mPeripheralList, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				final BluetoothDevice device = mLeDeviceListAdapter.getItemAtPosition(position);
				try {
					// The progress HUD is shown only after tryConnectPeripheral returns without
					// throwing.
					ECGManager.sharedInstance().tryConnectPeripheral(device);
				}
				catch (RemoteException e) {
					e.printStackTrace();
					// No connection was started, so there is nothing to show as connecting.
					return;
				}
				progressHUD = new SVProgressHUD(PeripheralSearchActivity.this);
				// "D-Heart" is used as the name when the list returns no device for the tapped
				// position.
				progressHUD.showWithStatus(String.format(getString(R.string.connecting_to), device != null ? device.getName() : "D-Heart"), SVProgressHUD.SVProgressHUDMaskType.ClearCancel);
				progressHUD.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(SVProgressHUD hud) {
						// A dismissal while still unconnected, such as a cancelled HUD, tears down
						// the pending connection attempt. After BLEperipheralConnected dismisses
						// the HUD, isConnected() is checked first, so a live connection is left
						// alone.
						if (!ECGManager.sharedInstance().isConnected()) {
							try {
								ECGManager.sharedInstance().disconnectPeripheral();
							}
							catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}

			@Override
			public void onLongItemClick(View view, int position) {

			}
		}));


		ECGManager.sharedInstance().registerBLEObserver(this);

		// Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
		// fire an intent to display a dialog asking the user to grant permission to enable it.
		BluetoothAdapter mBluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
		// Request code 1 ties this request to the check in onActivityResult.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		}
		else {
			ECGManager.sharedInstance().scanStartStopPeripheral(true, null);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the user declines to turn on Bluetooth, scanning is impossible, so the screen closes.
		// If the user accepts, the scan that onResume skipped is started here.
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		else if (requestCode == 1 && resultCode == RESULT_OK) {
			ECGManager.sharedInstance().scanStartStopPeripheral(true, null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The adapter is rebuilt in the next onResume, so clearing it here empties the list while
		// the screen is hidden.
		mLeDeviceListAdapter.clearScanResults();
		mPeripheralList.removeOnItemTouchListener(mPeripheralClickListener);

		ECGManager.sharedInstance().unregisterBLEObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void BLEperipheralConnected() {
		// Posts to the main looper so the HUD, menu and activity changes run on the UI thread,
		// whatever thread the observer call arrives on.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(progressHUD != null && progressHUD.isShowing()) {
					progressHUD.dismissImmediately();
				}
				invalidateOptionsMenu();
				if (fromStartECG) {
					// Chooses the electrode screen if the logged-in user's email has the tutorial
					// marked done, and the tutorial otherwise. finish() follows either way, so
					// going back does not return to the search list.
					Intent i = new Intent(PeripheralSearchActivity.this, PreferencesManager.getTutorialDoneForEmail(RealmManager.loggedUserEmail()) ? PositioningElectrodesActivity.class : PositioningTutorialActivity.class);
					startActivity(i);
				}

				finish();
			}
		});
	}

	@Override
	public void BLEperipheralDisconnected() {
		// The HUD state is checked on the calling thread, and the dismissal is then moved onto the
		// UI thread.
		if(progressHUD != null && progressHUD.isShowing()) {
			PeripheralSearchActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressHUD.dismissImmediately();
					invalidateOptionsMenu();

				}
			});
		}
	}

	@Override
	public void BLEDidStartScan() {
		invalidateOptionsMenu();
		// Hides the not-found panel that an earlier empty scan may have shown, so a restarted
		// search shows the searching panel again.
		mNotFoundContainer.setVisibility(View.GONE);
		mSearchingContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void BLEDidStopScan() {
		invalidateOptionsMenu();
		// The not-found panel replaces the searching panel only when the scan ends with no
		// devices. When devices were found, both panels are left as they were.
		if (mLeDeviceListAdapter.data.size() == 0) {
			mNotFoundContainer.setVisibility(View.VISIBLE);
			mSearchingContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void BLEDidFoundPeripheral(final BluetoothDevice bluetoothDevice) {
		mLeDeviceListAdapter.addScanResult(bluetoothDevice);
		// Every found device redraws the whole list.
		mLeDeviceListAdapter.notifyDataSetChanged();
	}

	/**
	 * Left empty, so turning Bluetooth off or on while this screen is open changes nothing here,
	 * and the same holds for service binding below.
	 */
	@Override
	public void BLEAndroidTurnedOff() {

	}

	@Override
	public void BLEAndroidTurnedOn() {

	}

	@Override
	public void BLEServiceBinded() {

	}
}
