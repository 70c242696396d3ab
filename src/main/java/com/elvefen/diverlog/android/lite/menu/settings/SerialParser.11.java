package com.elvefen.diverlog.android.lite.menu.settings;
import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SerialParser {
	private static SQLImportZXU sqlImportZXU;
	private static String TAG = "SerialParser";
	private static HashMap<String,String> DCSETTINGS;
	private ArrayList<ArrayList<String>> headerDataDC;
	static int SerialNo;
	static int ModelID;
	static int UnitOpt;
	int DateOpt;
	static int TimeOpt;
	String firmWareRev;
	int LCDRev;
	int To_MAXN2BG;
	int CustUnit;

	
	protected void U_SaveSettings_4T_PPX(ArrayList<ArrayList<String>> arrNSYBR) {
		DCSETTINGS = new HashMap<String, String>();
		ArrayList<String> arr;
		long v;
		arr = arrNSYBR.get(0);
		SerialNo = (intValue(arr.get(10))/16)*10;
		SerialNo += intValue(arr.get(10))%16;
		SerialNo = SerialNo*100 + (intValue(arr.get(11))/16)*10;
		SerialNo += intValue(arr.get(11))%16;
		SerialNo = SerialNo*100 + (intValue(arr.get(12))/16)*10;
		SerialNo += intValue(arr.get(12))%16;
		
		if (intValue(arr.get(7))==0) {}
		if (SerialNo > 0) {
			String selectCommand = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", ModelID, SerialNo );
			Cursor StationRS = sqlImportZXU.rawQuery(selectCommand);
			if ( StationRS.getCount() == 0) {
				//Insert
				String insertSQL = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)", String.format("%d", ModelID), String.format("%d", SerialNo));
				sqlImportZXU.excuteUpdate(insertSQL);
				System.out.println("insert new DC_SETTINGS row into DB");
			}
			StationRS.close();
			
			DCSETTINGS.put("RESERVED4", "0");
			DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", firmWareRev.replaceAll("'", "")));
			if ( (LCDRev > 0) && (LCDRev < 100) ) DCSETTINGS.put("RESERVED2", String.format("%d", LCDRev));
			else DCSETTINGS.put("RESERVED2", "0");
			DCSETTINGS.put("ALTTIME", "0");
			
			
			arr = arrNSYBR.get(5);
			int UserFlag = intValue(arr.get(8));
			int HOUR = (UserFlag & 0x01);
			int PRESSUREALARM = (UserFlag & 0x02)/2;
			int DATES = (UserFlag & 0x04)/4;
			int UNITS = (UserFlag & 0x08)/8;
			int FO2 = (UserFlag & 0x10)/16;
			int NDLFLAG = (UserFlag & 0x20)/32;
			int CONSERVE = (UserFlag & 0x40)/64;
			int WATER = (UserFlag & 0x80)/128;
			
			DCSETTINGS.put("HOUR", String.format("%d", HOUR));
			DCSETTINGS.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse(PRESSUREALARM)));
			DCSETTINGS.put("DATES", String.format("%d", DATES));
			DCSETTINGS.put("UNITS", String.format("%d", UNITS));
			DCSETTINGS.put("FO2", String.format("%d", FO2));
			
			UnitOpt = Utilities.Inverse(UNITS);
			TimeOpt = Utilities.Inverse(HOUR);
			DateOpt = UnitOpt;
			CustUnit = UNITS;
			
			//性能選項參數
			v = (long) (intValue(arr.get(0)))/16;
			v = v + intValue(arr.get(1))*16;
			int MAXDEPTH =  (int) v;
			DCSETTINGS.put("MAXDEPTH", String.format("%d", MAXDEPTH));
			
			v = (long) (intValue(arr.get(2)));
			v = v + intValue(arr.get(3))*256;
			int NORMALSETP =  (int) (v & 0xFFFF);
			DCSETTINGS.put("NORMALSETP", String.format("%d", NORMALSETP));
			
			v = (long) (intValue(arr.get(4)));
			v = v + intValue(arr.get(5))*256;
			int TURNPSI =  (int) v;
			DCSETTINGS.put("TURNPSI", String.format("%d", TURNPSI));
			
			v = (long) (intValue(arr.get(6)));
			v = v + intValue(arr.get(7))*256;
			int ENDPSI =  (int) v;
			DCSETTINGS.put("ENDPSI", String.format("%d", ENDPSI));
			
			// capped at To_MAXN2BG
			v = intValue(arr.get(9));
			if (v>  To_MAXN2BG) v = To_MAXN2BG;
			int MAXNIBG =  (int) v;
			DCSETTINGS.put("MAXNIBG", String.format("%d", MAXNIBG));
			
			v = intValue(arr.get(9))/16;
			int BACKLIGHT =  (int) v;
			DCSETTINGS.put("RESERVED1", String.format("%d", BACKLIGHT));
			
			v = intValue(arr.get(10));
			int DTR =  (int) v;
			DCSETTINGS.put("DTR", String.format("%d", DTR));
			v = intValue(arr.get(11));
			int GASONOFF =  (int) v;
			DCSETTINGS.put("GASONOFF", String.format("%d", GASONOFF));
			
			
			
			
			//安全停留參數
			DCSETTINGS.put("ALLFLAG", String.format("%d", intValue(arr.get(12))));
			int ALLFLAG = intValue(arr.get(12));
			int DeepStop = (ALLFLAG & 0x10)/16;
			DCSETTINGS.put("DEEPSTOP", String.valueOf(DeepStop));
			
			DCSETTINGS.put("CONSERVE", String.format("%d", CONSERVE));
			DCSETTINGS.put("WATER", String.format("%d", WATER));
			DCSETTINGS.put("NDL", String.format("%d", NDLFLAG));
			
			int Mode = 0;
			if ( ((ALLFLAG & 0x01)==0) ) Mode = 0;
			else	Mode = 48;
			v = (intValue(arr.get(13)) & 0x1F)/16;
			
			DCSETTINGS.put("SAFETYTIME", String.format("%d", Mode | v));
			DCSETTINGS.put("SAFETYDEPTH_M", "0");
			
			v = intValue(arr.get(13))%16;
			if ( CustUnit == 0) {
				//英呎
				if (v > 2) v =2;
				int SAFETYDEPTH =  (int) v;
				DCSETTINGS.put("SAFETYDEPTH", String.format("%d", SAFETYDEPTH));
			}
			else {
				if (v > 3) v =3;
				int SAFETYDEPTH_M =  (int) v;
				SAFETYDEPTH_M += 3;
				DCSETTINGS.put("SAFETYDEPTH_M", String.format("%d", SAFETYDEPTH_M));
			}
			
			v = intValue(arr.get(14));
			int EDT =  (int) v;
			DCSETTINGS.put("EDT", String.format("%d", EDT));
			
			v = intValue(arr.get(15));
			int DIVESAMPLE =  (int) v;
			DCSETTINGS.put("DIVESAMPLE", String.format("%d", DIVESAMPLE));
			
			//統計參數
			arr = arrNSYBR.get(6);
			int Tothr, TotMin, TotSec, TotDives;
			float HistoryMaxDepth, MinTemp;
			Tothr = intValue(arr.get(1));
			Tothr = Tothr * 256 + intValue(arr.get(0));
			TotMin = intValue(arr.get(2));
			TotSec = intValue(arr.get(3));
			TotDives = intValue(arr.get(5));
			TotDives = TotDives * 256 + intValue(arr.get(4));
			MinTemp = intValue(arr.get(6));
			v = intValue(arr.get(9));
			v  = v *16;
			v += (intValue(arr.get(8))/16);
			v += (intValue(arr.get(8))%16);
			
			
			HistoryMaxDepth = v;
			
			DCSETTINGS.put("TOTMIN", String.format("%d", TotMin));
			DCSETTINGS.put("TOTHR", String.format("%d", Tothr));
			DCSETTINGS.put("TOTSEC", String.format("%d", TotSec));
			DCSETTINGS.put("TOTDIVES", String.format("%d", TotDives));
			
			DCSETTINGS.put("MINTEMP", String.format("%f", MinTemp).replace(',', '.'));
			DCSETTINGS.put("HISTORYMAXDEPTH", String.format("%f", HistoryMaxDepth).replace(',', '.'));
			
			//公尺性能參數
			arr = arrNSYBR.get(8);
			int MAXDEPTH_M, ENDPSI_M, TURNPSI_M;
			v = (long) (intValue(arr.get(1)));
			v  = v *16;
			v += intValue(arr.get(0))/16;
			MAXDEPTH_M = (int) v;
			DCSETTINGS.put("MAXDEPTH_M", String.format("%d", MAXDEPTH_M));
			
			v = (long) (intValue(arr.get(5)) % 16);
			v  = v *16;
			v += intValue(arr.get(4));
			TURNPSI_M =  (int) v;
			DCSETTINGS.put("TURNPSI_M", String.format("%d", TURNPSI_M));
			
			v = (long) (intValue(arr.get(7)) % 16);
			v  = v *16;
			v += intValue(arr.get(6));
			ENDPSI_M =  (int) v;
			DCSETTINGS.put("ENDPSI_M", String.format("%d", ENDPSI_M));
			
			
			int PO2, PO2GAS2, PO2GAS3, PO2GAS4;
			PO2 = intValue(arr.get(8));
			DCSETTINGS.put("PO2", String.format("%d", PO2));
			
			PO2GAS2 = intValue(arr.get(9));
			DCSETTINGS.put("PO2GAS2", String.format("%d", PO2GAS2));
			
			PO2GAS3 = intValue(arr.get(10));
			DCSETTINGS.put("PO2GAS3", String.format("%d", PO2GAS3));
			
			
			PO2GAS4 = intValue(arr.get(11));
			DCSETTINGS.put("PO2GAS4", String.format("%d", PO2GAS4));
			
			int DIMTIME, DIMLEVEL;
			arr = arrNSYBR.get(10);
			DIMTIME = intValue(arr.get(6));
			DCSETTINGS.put("DIMTIME", String.format("%d", DIMTIME));
			
			DIMLEVEL = intValue(arr.get(7));
			DCSETTINGS.put("DIMLEVEL", String.format("%d", DIMLEVEL));
			
			v = (long) intValue(arr.get(14));
			int RESERVED1 = (int) v;
			DCSETTINGS.put("RESERVED1", String.format("%d", RESERVED1));
			
			
			int i, j;
			String MyInfo = "";
			// pages 16-25 hold the info text, joined with "#"
			for ( i = 16; i <= 25; i++ ) {
				arr = arrNSYBR.get(i);
				for ( j = 0; j <= 15; j++ ) {
					if ( intValue(arr.get(j)) > 0 ) {
						int c = (int) intValue(arr.get(j));
						char d = (char) c;
						MyInfo += String.format("%s", d);
					}
				}
				if ( i < 25 ) MyInfo += "#";
			}
			DCSETTINGS.put("MYINFO", String.format("'%s'", MyInfo.replace("'", "''")));
			
			//Update to DB
			String updateSQL = "Update DC_SETTINGS SET ";
			StringBuilder builder = new StringBuilder();
			for(String key : DCSETTINGS.keySet()) {
				String value = DCSETTINGS.get(key);
				builder.append(String.format(",%s=%s", key, value));
			}
			String dcString = builder.toString();
			if (dcString.startsWith(",")) dcString = dcString.replaceFirst(",", ""); //to remove first ","
			updateSQL += dcString;

			updateSQL += String.format(" WHERE DCID=%d AND DCSERIALNO=%d", ModelID, SerialNo);
			sqlImportZXU.excuteUpdate(updateSQL);
			DCSETTINGS.put("MODELSERNO", String.valueOf(SerialNo));
			 
		} else {
			Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
		}
	}
	
	public ArrayList<ArrayList<String>> U_WriteSettings_4T_PPX(Boolean multipleDevice, HashMap<String, String> dicUpdateSetting, String DCSERIALNO, int modelID) {
		// stores dicUpdateSetting, reads the row back and writes its values into the pages to send
		ArrayList<ArrayList<String>> arrNSYBR = headerDataDC;
		int idx = 0, col, i;
		long v; 
		
		HashMap<String,String> updateHashMapField = new HashMap<String, String>();
		updateHashMapField = dicUpdateSetting;
		if ( updateHashMapField == null ) return arrNSYBR;
		else {
			updateTable("DC_SETTINGS", updateHashMapField, String.format(" WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO));
			String _selectCommand = String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO);
			HashMap<String,String> hashMapField = new HashMap<String, String>();
			hashMapField = queryDBWithOneRecord(_selectCommand);
			if(hashMapField.size() == 0) {
				return arrNSYBR;
			}
			
			if (!Utilities.isLiteVersion) {
				//第五包
				int UNITS; //公吋單位
				v = intForColumn(hashMapField, "UNITS");
				UNITS = (int) v;
//				MAXDEPTH
				v = intForColumn(hashMapField, "MAXDEPTH");
				DataSendWithPage(5, arrNSYBR, 0, (int) (v*16) % 256);
				DataSendWithPage(5, arrNSYBR, 1, (int) (v*16) / 256);
				
	//			NORMALSETP
				DataSendWithPage(5, arrNSYBR, 2, (int) (intForColumn(hashMapField, "NORMALSETP")) % 256);
				DataSendWithPage(5, arrNSYBR, 3, (int) (intForColumn(hashMapField, "NORMALSETP")) / 256);
	//			TURNPSI
				v = intForColumn(hashMapField, "TURNPSI");
				DataSendWithPage(5, arrNSYBR, 4, (int) v  % 256);
				DataSendWithPage(5, arrNSYBR, 5, (int) v  / 256);
	//			ENDPSI
				v = intForColumn(hashMapField, "ENDPSI");
				DataSendWithPage(5, arrNSYBR, 6, (int) v  % 256);
				DataSendWithPage(5, arrNSYBR, 7, (int) v  / 256);
	//			UnitSettings
				int UnitSettings;
				UnitSettings = (DataSendWithPage(5, arrNSYBR, 8, -1) / 16) & 0x01;
				UnitSettings *= 16;
				UnitSettings |= intForColumn(hashMapField, "HOUR");
				UnitSettings |= Utilities.Inverse(intForColumn(hashMapField, "AUDIBLEALARM")) *2;
				UnitSettings |= intForColumn(hashMapField, "DATES") *4;
				UnitSettings |= UNITS * 8;
				UnitSettings |= intForColumn(hashMapField, "NDL") *32;
				UnitSettings |= intForColumn(hashMapField, "CONSERVE") *64;
				UnitSettings |= intForColumn(hashMapField, "WATER") *128;
				DataSendWithPage(5, arrNSYBR, 8, (int) UnitSettings);
	//			MAXNIBG
				DataSendWithPage(5, arrNSYBR, 9, intForColumn(hashMapField, "MAXNIBG"));
				DataSendWithPage(5, arrNSYBR, 10, intForColumn(hashMapField, "DTR"));
				DataSendWithPage(5, arrNSYBR, 11, intForColumn(hashMapField, "GASONOFF"));
				
	//			SAFETYTIME
				int SAFETYTIME;
				UnitSettings = 0;
				SAFETYTIME  = intForColumn(hashMapField, "SAFETYTIME") /16;
				if  (SAFETYTIME > 0) {
					UnitSettings = 1;
				}
				UnitSettings |= intForColumn(hashMapField, "DEEPSTOP") *16;
				DataSendWithPage(5, arrNSYBR, 12, (int) UnitSettings);
				
				v = intForColumn(hashMapField, "SAFETYTIME") %16;
				// high nibble: safety time, low nibble: safety depth
				SAFETYTIME  = (int) (v & 0x1F) * 16;
				if (UNITS == 0) {
					//英文單位
					v = intForColumn(hashMapField, "SAFETYDEPTH");
					if ( v > 2) v = 2;
				} else {
					v  = intForColumn(hashMapField, "SAFETYDEPTH_M") -3;
					if ( v < 0) v= 0;
					if ( v > 3) v = 3;
				}
				SAFETYTIME = (int) (SAFETYTIME + (0xF & v));
				DataSendWithPage(5, arrNSYBR, 13, (int) (SAFETYTIME));
				
				
				//EDTTIME
				DataSendWithPage(5, arrNSYBR, 15, (int) intForColumn(hashMapField, "DIVESAMPLE"));
				v = intForColumn(hashMapField, "EDT");
				DataSendWithPage(5, arrNSYBR, 14, (int) (v));
				int checksum = 0;
				for ( idx = 0; idx <= 15; idx++)  {
					checksum += DataSendWithPage(5, arrNSYBR, idx, -1);
				}
				DataSendWithPage(5, arrNSYBR, 16, (int) (checksum % 256));
				
				
				//Page 8
				//MAXDEPTH_M
				idx = 8;
				v = intForColumn(hashMapField, "MAXDEPTH_M");
				DataSendWithPage(idx, arrNSYBR, 0, (int) ((v)*16) % 256);
				DataSendWithPage(idx, arrNSYBR, 1, (int) ((v)*16) / 256);
	//			TURNPSI
				v = intForColumn(hashMapField, "TURNPSI_M");
				DataSendWithPage(idx, arrNSYBR, 4, (int) v % 256);
				DataSendWithPage(idx, arrNSYBR, 5, (int) v / 256);
	//			ENDPSI
				v = intForColumn(hashMapField, "ENDPSI_M");
				DataSendWithPage(idx, arrNSYBR, 6, (int) v % 256);
				DataSendWithPage(idx, arrNSYBR, 7, (int) v / 256);
	//			PO2
				DataSendWithPage(idx, arrNSYBR, 8, intForColumn(hashMapField, "PO2"));
				DataSendWithPage(idx, arrNSYBR, 9, intForColumn(hashMapField, "PO2GAS2"));
				DataSendWithPage(idx, arrNSYBR, 10, intForColumn(hashMapField, "PO2GAS3"));
				DataSendWithPage(idx, arrNSYBR, 11, intForColumn(hashMapField, "PO2GAS4"));
				//checksum
				checksum = 0;
				for ( i = 0; i <= 15; i++)  {
					checksum += DataSendWithPage(idx, arrNSYBR, i, -1);
				}
				DataSendWithPage(idx, arrNSYBR, 16, (int) (checksum % 256));
				
				
				
				//第十包
					idx = 10;
					DataSendWithPage(idx, arrNSYBR, 6, intForColumn(hashMapField, "DIMTIME"));
					DataSendWithPage(idx, arrNSYBR, 7, intForColumn(hashMapField, "DIMLEVEL"));
					v = intForColumn(hashMapField, "RESERVED1");
					DataSendWithPage(idx, arrNSYBR, 14, (int) v);
					//checksum
					checksum = 0;
					for ( i = 0; i <= 15; i++)  {
						checksum += DataSendWithPage(idx, arrNSYBR, i, -1);
					}
					DataSendWithPage(idx, arrNSYBR, 16, (int) (checksum % 256));
			}
					
					
					
				if (multipleDevice == false) {
					//清除第16-25 儲存區塊
					int j;
					for ( i = 16; i <= 25; i++) {
						for ( j = 0; j <= 16; j++) {
							DataSendWithPage(i, arrNSYBR, j, 0);
						}
					}
		
					
					//copy string to 2d array
					ArrayList<String> sarr = new ArrayList<String>(Arrays.asList(hashMapField.get("MYINFO").toString().split("#")));
					if (sarr.size() > 0) {
						for(idx = 16; idx <= 25; idx++){
							String s = " ";
							try {
								s = sarr.get(idx-16).trim();
							} catch (Exception e) {
								// missing entries keep a single space
							}
							
							for(col = 0; col < s.length(); col++) {
								char c = s.charAt(col);
								
								DataSendWithPage(16+idx-16, arrNSYBR, col, c);
							}
							//checksum
							int checksum2 = 0;
							for ( j = 0; j <= 15; j++)  {
								checksum2 += DataSendWithPage(16+idx-16, arrNSYBR, j, -1);
							}
							DataSendWithPage(16+idx-16, arrNSYBR, 16, (int) (checksum2 % 256));
						
						}
					}
				
				} // End of 多裝置型號
			return arrNSYBR;
		}
	}
}
