package com.elvefen.diverlog.android.lite.menu.wifisync;

import com.elvefen.diverlog.android.lite.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The upload page of the Wi-Fi sync: the dives of this device that the other side lacks or has
 * older, built by SyncWifiService.getListFileOnAndroid. It is the download page with its own list
 * and layout; a dive newer here than on the other side carries a trailing "1".
 */
public class FrgSyncUploadByWifi extends FrgSyncDownloadByWifi {
	/**
	 * Static and set by newInstance, so every instance reads the list passed most recently.
	 */
	private static ArrayList<Map<String, ArrayList<String>>> mFilesListOnDevice = new ArrayList<Map<String,ArrayList<String>>>();

	public static FrgSyncUploadByWifi newInstance(ArrayList<Map<String, ArrayList<String>>> filesList) {
		FrgSyncUploadByWifi f = new FrgSyncUploadByWifi();
		mFilesListOnDevice = filesList;
		return f;
	}

	@Override
	protected ArrayList<Map<String, ArrayList<String>>> filesList() {
		return mFilesListOnDevice;
	}

	@Override
	protected int layoutId() {
		return R.layout.layout_upload_dive;
	}
}
