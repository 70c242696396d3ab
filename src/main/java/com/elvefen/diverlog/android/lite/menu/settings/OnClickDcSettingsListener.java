/*
 * Callback set a dive computer settings screen calls to start a firmware update, pass a PDCBean,
 * report a setting change, ask for reads or writes, go back and hand over the serial number.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

public interface OnClickDcSettingsListener {
	void onUpdateFirmware(String path,String xCode,int productId);
	void getPDCBean(PDCBean pdcBean, int firmwareMode);
	void onChangeSettingsListener(int index, int value, int selectedId, String nameDevice);
	void onReadDC();
	void onWriteDC();
	void onGoBack();
	void onGetDcSerialNo(String serialNo);
}
