package com.elvefen.diverlog.android.lite.menu.settings;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.utilities.Brsp;

public class FrgMainDiveDC extends BaseActivity implements View.OnClickListener{
	
	private Brsp _brsp;
	
	/**
	 * Static, so this count and the flag below are shared by every instance of this activity.
	 */
	private static int tryReconnect = 0;
	
	private static boolean checkHandleShakeOK = false;
	
	private class handShake extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				// Waits 500 ms on the worker thread before the single-byte write.
				Thread.sleep(500);
				
				byte[] init = { (byte) 0x84 };
				
				
				_brsp.writeBytes(init);
				
			} catch (Exception e) {
				e.printStackTrace();
				// doInBackground runs off the UI thread, so the dialog is posted to it. Any
				// failure while showing it is dropped.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
																			
							showAlerDialogOK(getResources().getString(R.string.txt_error)
									, getResources().getString(R.string.connect_device_error));
							
						} catch (Exception e2) {
							
						}
						
					}
				});
				
			}
			return null;
		}
		
	}
	
	private MyHandshakeTimer mTimer;
	
	private int typeSetting;
	
	public class MyHandshakeNewDC extends CountDownTimer {

		public MyHandshakeNewDC(long startTime, long interval) {
			super(startTime, interval);
			// Logs the count left by the previous timer before resetting it, so the printed value
			// never belongs to this timer.
			System.out.println("[Timer] Try HandleShake: " + tryReconnect);
			tryReconnect = 0;
			checkHandleShakeOK = false;
		}
		

		@Override
		public void onFinish() {
				try {

					// the command sent depends on the current setting type
					if(typeSetting == 3){
						writePPSdata("82");
					}else{
						writePPSdata("84");
					}
					
					// Runs only after the write succeeds. If writePPSdata throws, mTimer is not
					// restarted and mHandshake is not cancelled.
					mTimer.start();
					mHandshake.cancel();

				} catch (Exception e) {	
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								restartBluetooth();
								
								showAlerDialogOK(getResources().getString(R.string.txt_error)
										, getResources().getString(R.string.connect_device_error));
								
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							
						}
					});
				}
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 2500 ms logs 2.
			System.out.println("[Timer] Try HandleShake... " + String.valueOf(millisUntilFinished / 1000));
		}

	}
	
	private MyHandshakeNewDC mHandshake;
	private class handShakeNewDC extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				// Same choice as onFinish: typeSetting 3 writes "82", and any other value writes
				// "84".
				if(typeSetting == 3){
					writePPSdata("82");
				}else{
					writePPSdata("84");
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
																			
							showAlerDialogOK(getResources().getString(R.string.txt_error)
									, getResources().getString(R.string.connect_device_error));
							
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						
					}
				});
				
			}
			return null;
		}
		
	}

}
