package com.elvefen.diverlog.android.lite.menu.settings;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SerialParser {
    static int ModelID;
    static int SerialNo;
    static int LastEEPage;
    int To_MAXN2BG;
    private static SQLImportZXU sqlImportZXU;
    String firmWareRev;

	// Converts the raw data pages of one Aeris dive into dive settings, dive data
	// and dive detail rows, and writes them through SQLImportZXU.
	public Boolean U_ConvertData_4T_AERIS(ArrayList<String> arr, ArrayList<HashMap<String, String>> DiveRecArr, int n, int LastEE, ArrayList<String> addressArr)
	{
		HashMap<String, String> diveSettingParams = new HashMap<>();
		HashMap<String, String> detailParams = new HashMap<>();
		HashMap<String, String> diveDataParams = new HashMap<>();
		Boolean IsLostLink = false;
		
		LastEEPage = LastEE;
		int SSec = 0;
		Boolean IsGauge = false;
		Boolean IsFree = false;
		Boolean IsFreeDive = false;
		
		long MaxPage;
		int FirstEEpage;
		if (ModelID == 6976 || ModelID == 6987 || ModelID == 6990 || ModelID == 7071)
		{
			FirstEEpage = 0x100;
		}
		else
		{
			FirstEEpage = 0xA4;
		}
		MaxPage = LastEEPage - FirstEEpage + 1;
		int SA, EA;
		
		double SPSI, EPSI, SPSI2, EPSI2, SPSI3, EPSI3, SPSI4, EPSI4;
		int FirstSPSI = 0;
		long LastEPSI = 0;
		
		String[] arrPage;
		List<String> mTemp;
		int CurrLTDNo, CustFlags, DPlan, TLBG, O2BG, VIOL, DTR, NDC, PrevMin, Cnt;
		int DiveId = 0;
		
		SA = intValue(DiveRecArr.get(n).get("SA")) - findStartDiveProfile();
		EA = intValue(DiveRecArr.get(n).get("EA")) - findStartDiveProfile();
		
		double d = 0.0;
		SPSI = d;
		EPSI = d;
		SPSI2 = d;
		EPSI2 = d;
		SPSI3 = d;
		EPSI3 = d;
		SPSI4 = d;
		EPSI4 = d;
		
		int _check;
		
		double TEMP;
		int LastTID; //tank for this depth point on profile
		int PrevTID; //tank for previous depth point
		
		long UNITS;
		int MDEPTH, DEPTH;
		int CurrSec;
		int VARI = 0;
		TLBG = 0;
		O2BG = 0;
		PrevTID = 0;
		PrevMin = 0;
		
		CurrSec = 0;
		int Head = 0;
		int GAUGEDIVE;
		int TDEPTH;
		
		int LIFETIMEDIVENO = 0;
		int flags = 0;
		int l = 0;
		int i = 0;
		
		int hh = 0;
		int mm = 0;
		int YYYY = 0;
		int MM = 0;
		int DD = 0;
		int SERIES = 0;
		
		int value = 0;
		
		int BegTemp = 0;
		
		int SXMIT = 0;
		Boolean RECVON;
		int CurrMin = 0;
		int BaseAddress = 0;
		int Sample = 0;
		Boolean IsViolDive = false;
		Boolean IsDecomDive = false;
		int IsViol = 0;
		int SnapShot = 0;
		
		int OldPSI = 0;
		int NEWSPSI = 0;
		int LOSTLINK = 0;
		int SWITCHED = 0;
		int NTIME = 0;
		int TDepth = 0;
		int XDepth = 0;
		int BegPSI = 0;
		long PreBT = 0;
		
		int[] BTArr = new int[5];
		int[] LastBTArr = new int[5];
		int[] TotalDepthArr = new int[5];
		int[] DepthCountArr = new int[5];
		int TotalDepth = 0;
		Boolean IsWrapped, isFirst;
		Boolean Found;
		
		List<String> mTemp1;
		String[] arrPage1;
		String[] arrPage2;
		
		List<String> mTemp2;
		String[] ss;
		int ss1;
		HashMap<String, String> hs;
		int Az;
		int LastPage;

		CurrLTDNo = 0;
		
		hs = this.queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");
		if (hs.size() > 0){
			CurrLTDNo = intForColumn(hs, "MAXLIFETIMEDIVENO") + 1;
			DiveId = intForColumn(hs, "MAXDIVEID") + 1;
		}
		if (CurrLTDNo == 0){
			CurrLTDNo = 1;
		}
		if (DiveId == 0){
			DiveId = 1;
		}
		
		LIFETIMEDIVENO = CurrLTDNo;
		int CUSTDATA5 = 10;

		diveDataParams.put("DIVEID", String.format("%d", DiveId));
		diveSettingParams.put("DIVEID", String.format("%d", DiveId));
		
		diveDataParams.put("LIFETIMEDIVENO", String.format("%d", LIFETIMEDIVENO));
		diveDataParams.put("DIVENO", DiveRecArr.get(n).get("DiveNo"));
		diveDataParams.put("MODELID", String.format("%s", ModelID));
		diveDataParams.put("MODELSERNO", String.format("%s", SerialNo));
		diveDataParams.put("FIRMWAREREV", String.format("\"%s\"", this.firmWareRev));
		diveDataParams.put("DIVEDATE", String.format("\"%s\"", DiveRecArr.get(n).get("Date")));
		diveDataParams.put("DIVETIME", String.format("\"%s\"", Utilities.formatTime24H(DiveRecArr.get(n).get("Time"))));
		diveDataParams.put("DATATYPE", String.format("%d", intValue(DiveRecArr.get(n).get("DiveMode")) * 16 + 1));
		diveDataParams.put("NEWDAY", String.format("%s", DiveRecArr.get(n).get("IsNewDay")));
		diveDataParams.put("CUSTDATA5", String.format("%d", CUSTDATA5));
		
		if (intValue(DiveRecArr.get(n).get("DiveMode")) == 1){
			GAUGEDIVE = 1;
			diveDataParams.put("GAUGEDIVE", String.format("%d", GAUGEDIVE));
			IsGauge = true;
		} else  {
			GAUGEDIVE = 0;
			diveDataParams.put("GAUGEDIVE", String.format("%d", GAUGEDIVE));
		}
		
		if (intValue(DiveRecArr.get(n).get("DiveMode")) == 2){
			String _date = DiveRecArr.get(n).get("Date");
			
			YYYY = intValue(_date.substring(0, 4));
			_date = _date.substring(5);
			MM = intValue(_date.substring(0, 2));
			_date = _date.substring(3);
			DD = intValue(_date);
			
			value = (YYYY % 100);
			value = (value * 100 + MM) * 100 + DD;
			int MaxSerial = value * 10000;
			
			SERIES = 0;
			
			ArrayList<HashMap<String, String>> arrHS = this.queryDB(String.format("SELECT * FROM DIVEDATA WHERE SERIES=%d", MaxSerial));
			if (arrHS.size() == 0) 
			{
				SERIES = MaxSerial;
			} 
			else 
			{
				HashMap<String, String> hs1 = this.queryDBWithOneRecord(String.format("SELECT * FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d AND MODELID = %d AND MODELSERNO = %d", MaxSerial, MaxSerial + 9999, ModelID, SerialNo));
				if (hs1.size() > 0) 
				{
					SERIES = intForColumn(hs1, "SERIES");
				} 
				else 
				{				
					hs1 = this.queryDBWithOneRecord(String.format("SELECT MAX(SERIES) AS MAXS FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d", MaxSerial, MaxSerial + 9999));
					if (hs1.size() > 0) SERIES = intForColumn(hs1, "MAXS") + 1;
				}
			}
			diveDataParams.put("SERIES", String.format("%d", SERIES));
		}
		
		ArrayList<String> switchedArr = new ArrayList<>();
		if (intValue(DiveRecArr.get(n).get("DiveMode")) == 2)
		{
			mTemp = new ArrayList<>(Arrays.asList(arr.get(SA).replace("[", "").replace("]", "").split(",")));		
			arrPage = mTemp.toArray(new String[mTemp.size()]);
			
			IsFreeDive = true;
			IsFree = true;
			
			SnapShot = 0x10;
			diveDataParams.put("SNAPSHOT", String.format("%d", SnapShot));
					
			diveSettingParams.put("DEPTH1ALARM", String.format("%d", 0));
			diveSettingParams.put("DEPTH2ALARM", String.format("%d", 0));
			diveSettingParams.put("DEPTH3ALARM", String.format("%d", 0));
			
			CustFlags = intValue(arrPage[8]);
			DTR = intValue(arrPage[12]) / 16;
			UNITS = ((CustFlags & 8) / 8);
			diveSettingParams.put("HOUR", String.format("%d", (CustFlags & 1)));
			diveSettingParams.put("AUDIBLEALARM", String.format("%d", ((CustFlags & 2) / 2)));
			diveSettingParams.put("DATES", String.format("%d", ((CustFlags & 4) / 4)));
			diveSettingParams.put("UNITS", String.format("%d", UNITS));
			diveSettingParams.put("FO2", String.format("%d", ((CustFlags & 0x10) / 0x10)));
			diveSettingParams.put("DEEPSTOP", String.format("%d", ((CustFlags & 0x20) / 0x20)));
			diveSettingParams.put("NDL", String.format("%d", (DTR & 2)));
			diveSettingParams.put("CONSERVE", String.format("%d", ((CustFlags & 0x40) / 0x40)));
			diveSettingParams.put("WATER", String.format("%d", ((CustFlags & 0x80) / 0x80)));
	
			_check = (intValue(arrPage[1]) / 16) * 10 + (intValue(arrPage[1]) % 16);
			_check = _check * 60 + ((intValue(arrPage[0]) / 16) * 10) + (intValue(arrPage[0]) % 16);
			
			diveSettingParams.put("SCDT", String.format("%d", _check));
			
			if(UNITS == 0) 
			{
				_check = intValue(arrPage[3])*16 + intValue(arrPage[2])/16;		
				diveSettingParams.put("MAXDEPTH1", String.format("%d", _check));
				if (_check > 0) diveSettingParams.put("DEPTH1ALARM", String.format("%d", 1));
				
				_check = intValue(arrPage[5])*16 + intValue(arrPage[4])/16;
				diveSettingParams.put("MAXDEPTH2", String.format("%d", _check));	
				if (_check > 0) diveSettingParams.put("DEPTH2ALARM", String.format("%d", 1));
				
				_check = intValue(arrPage[7])*16 + intValue(arrPage[6])/16;
				diveSettingParams.put("MAXDEPTH3", String.format("%d", _check));
				if (_check > 0) diveSettingParams.put("DEPTH3ALARM", String.format("%d", 1));
			}
			else 
			{
				_check = intValue(arrPage[3])*16 + intValue(arrPage[2])/16;			
				diveSettingParams.put("MAXDEPTH1_M", String.format("%d", _check));	
				if (_check > 0) diveSettingParams.put("DEPTH1ALARM", String.format("%d", 1));
				
				_check = intValue(arrPage[5])*16 + intValue(arrPage[4])/16;
				diveSettingParams.put("MAXDEPTH2_M", String.format("%d", _check));
				if (_check > 0) diveSettingParams.put("DEPTH2ALARM", String.format("%d", 1));
				
				_check = intValue(arrPage[7])*16 + intValue(arrPage[6])/16;
				diveSettingParams.put("MAXDEPTH3_M", String.format("%d", _check));	
				if (_check > 0) diveSettingParams.put("DEPTH3ALARM", String.format("%d", 1));	
			}
		
			_check = intValue(arrPage[13]);	
			_check = _check*256 + intValue(arrPage[12]);
			
			hh = _check / 60;
			mm = _check % 60;
			
			diveDataParams.put("STIME", String.format("\"%02d:%02d\"", hh, mm));
			value = intValue(arrPage[14]);	
			diveSettingParams.put("FREEALARM", String.format("%d", value));
			
			BegTemp = intValue(arrPage[15]);
			
			//Read end of freedive page
			mTemp1 = new ArrayList<>(Arrays.asList(arr.get(EA).replace("[", "").replace("]", "").split(",")));		
			arrPage1 = mTemp1.toArray(new String[mTemp1.size()]);
	
			_check = ((intValue(arrPage1[1]) % 16) * 60) + intValue(arrPage1[0]);
			diveDataParams.put("BTIME", String.format("%d", _check));
			_check = intValue(arrPage1[2]);
			if (_check > 0) diveDataParams.put("CUSTDATA3", String.format("%d", (_check % 60)));
	
			//VIOL bit in freedive mode
			VIOL = intValue(arrPage1[3]);
			if ((VIOL & 128) == 128) value = 1; else value = 0;
			diveDataParams.put("VIOLATION", String.format("%d", value));
	
			_check = intValue(arrPage1[5])*16 + (intValue(arrPage1[4])/16);
			diveDataParams.put("MDEPTH", String.format("%f", (double) _check).replace(',', '.'));
			
			_check = intValue(arrPage1[4]) % 16;
			diveDataParams.put("TDEPTH", String.format("%f", (double) _check).replace(',', '.'));
			
			_check = intValue(arrPage1[6]);
			diveDataParams.put("TEMP", String.format("%d", _check));
					
			//minimum, air and surf temp
			diveDataParams.put("MINIMUM", String.format("%d", _check));
			diveDataParams.put("AIR", String.format("%d", _check));
			diveDataParams.put("SURFACE", String.format("%d", _check));
			
			diveDataParams.put("CUSTDATA1", String.format("%d", intValue(arrPage1[8])));
			diveDataParams.put("CUSTDATA2", String.format("%d", intValue(arrPage1[9])));
		} 
		else 
		{
			mTemp = new ArrayList<>(Arrays.asList(arr.get(SA).replace("[", "").replace("]", "").split(",")));		
			arrPage = mTemp.toArray(new String[mTemp.size()]);
			
			value = intValue(arrPage[15]);
			if (value/16 > 0) return false;
				
			SnapShot = (value % 16);		
			diveDataParams.put("SNAPSHOT", String.format("%d", SnapShot));
			diveSettingParams.put("DIVESAMPLE", String.format("%d", SnapShot));
	
			CustFlags = intValue(arrPage[8]);
			DPlan = intValue(arrPage[12])/16;
			UNITS = (CustFlags & 8)/8;
	
			diveSettingParams.put("HOUR", String.format("%d", (CustFlags & 1)));
			diveSettingParams.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse((CustFlags & 2)/2)));
			diveSettingParams.put("DATES", String.format("%d", ((CustFlags & 4)/4)));
			diveSettingParams.put("UNITS", String.format("%d", UNITS));
			diveSettingParams.put("FO2", String.format("%d", ((CustFlags & 0x10)/16)));
			diveSettingParams.put("DEEPSTOP", String.format("%d", (DPlan & 1)));
			diveSettingParams.put("CONSERVE", String.format("%d", ((CustFlags & 0x40)/0x40)));
			diveSettingParams.put("WATER", String.format("%d", ((CustFlags & 0x80)/0x80)));
				
			_check = intValue(arrPage[1]) * 16 + intValue(arrPage[0])/16;		
		
			if (UNITS == 0){
				diveSettingParams.put("MAXDEPTH", String.format("%d", _check));
			}else{
				diveSettingParams.put("MAXDEPTH_M", String.format("%d", _check));
			}
	
			if (UNITS == 0) {
				_check = intValue(arrPage[5]);	
				_check = _check*256 + intValue(arrPage[4]);
				diveSettingParams.put("TURNPSI", String.format("%d", _check));
			} else {
				_check = (intValue(arrPage[5]) % 16) * 16 + intValue(arrPage[4]);
				diveSettingParams.put("TURNPSI_M", String.format("%d", _check));
			}
	
			if (UNITS == 0) {
				_check = intValue(arrPage[7]);	
				_check = _check*256 + intValue(arrPage[6]);
				diveSettingParams.put("ENDPSI", String.format("%d", _check));
			} else {
				_check = (intValue(arrPage[7]) % 16) * 16 + intValue(arrPage[6]);
				diveSettingParams.put("ENDPSI_M", String.format("%d", _check));
			}
				
			_check = (intValue(arrPage[3]) % 16)* 100 + (intValue(arrPage[2])/16) * 10 + (intValue(arrPage[2]) % 16);		
			diveSettingParams.put("EDT", String.format("%d", _check));
	
			//Cap the maximum N2 bar graph setting
			_check = intValue(arrPage[9]) % 16;			
			if (_check > To_MAXN2BG){
				_check = To_MAXN2BG;
			}
			diveSettingParams.put("MAXNIBG", String.format("%d", _check));
			
			_check = intValue(arrPage[9])/16;	
			diveSettingParams.put("BACKLIGHT", String.format("%d", _check));
		
			_check = intValue(arrPage[10]);		
			diveSettingParams.put("DTR", String.format("%d", _check));
	
			_check = intValue(arrPage[11]);		
			diveSettingParams.put("PO2", String.format("%d", _check));
			
			int SAFETYTIME = 0;			
			_check = intValue(arrPage[12]) % 16;
			if (_check > 3) _check = 3;

			Az = intValue(arrPage[13])/16;
			if (Az > 1) Az = 1;

			if (ModelID == 6976 || ModelID == 6987 || ModelID == 6990 || ModelID == 7071) {
			    switch (_check) {
		        case 0:
		        	SAFETYTIME = 0;
		            break;
		        case 1:
		        	SAFETYTIME = 0x10;
		            break;
		        case 2:
		        	SAFETYTIME = 0x30 | Az;
		            break;
		        case 3:
		        	SAFETYTIME = 0;
		            break;
			    }
			} else {
			    switch (_check) {
		        case 0:
		        	SAFETYTIME = 0;
		            break;
		        case 1:
		        	SAFETYTIME = 0x10;
		            break;
		        case 2:
		        	SAFETYTIME = 0;
		            break;
		        case 3:
		        	SAFETYTIME = 0x30 | Az;
		            break;
			    }
			}
			diveSettingParams.put("SAFETYTIME", String.format("%d", SAFETYTIME));
		
			_check = intValue(arrPage[13])%16;
	
			if (UNITS == 0) {
				if (_check > 2) _check = 2;  
				diveSettingParams.put("SAFETYDEPTH", String.format("%d", _check));
			} else {
				if (_check > 3) _check = 3;
				diveSettingParams.put("SAFETYDEPTH_M", String.format("%d", _check + 3));
			}
			
			DTR = intValue(arrPage[12])/16;
			diveSettingParams.put("NDL", String.format("%d", ((DTR & 2)/2)));
			
			//Read the PO2 settings from the page at SA + 3
			l = SA + 3;

			if (l > LastEEPage - FirstEEpage) 
			{ 
				l = (int) (l + FirstEEpage - LastEEPage - 1); 
				l = (int) (l - FirstEEpage); 
			}
			
			mTemp1 = new ArrayList<>(Arrays.asList(arr.get(l).replace("[", "").replace("]", "").split(",")));		
			arrPage1 = mTemp1.toArray(new String[mTemp1.size()]);
			
			diveSettingParams.put("PO2", String.format("%d", intValue(arrPage1[8])));
	
			diveSettingParams.put("PO2GAS2", String.format("%d", intValue(arrPage1[9])));
		
			diveSettingParams.put("PO2GAS3", String.format("%d", intValue(arrPage1[10])));
	
			diveSettingParams.put("PO2GAS4", String.format("%d", intValue(arrPage1[11])));
			
			BegTemp = intValue(arrPage1[15]);
			
			//Read end of dive page
			mTemp2 = new ArrayList<>(Arrays.asList(arr.get(EA).replace("[", "").replace("]", "").split(",")));		
			arrPage2 = mTemp2.toArray(new String[mTemp2.size()]);
	
			_check = (intValue(arrPage2[1])%16)* 256 + intValue(arrPage2[0]);
			diveDataParams.put("BTIME", String.format("%d", _check));
					
			_check = intValue(arrPage2[2]);
			if (_check > 0) diveDataParams.put("CUSTDATA3", String.format("%d", _check % 60));
			
			VIOL = intValue(arrPage2[1]) / 16;
			if (((VIOL) & 8) == 8) value = 1; else value = 0; 
			diveDataParams.put("VIOLATION", String.format("%d", value));

			_check = (intValue(arrPage2[5]) & 63) * 16 + (intValue(arrPage2[4]) / 16);		
			MDEPTH = _check;
			diveDataParams.put("MDEPTH", String.format("%d", MDEPTH));
			
			TDEPTH = intValue(arrPage2[4]) % 16;
			diveDataParams.put("TDEPTH", String.format("%d", TDEPTH));
			//Cap the maximum depth for gauge and normal dives
			if (GAUGEDIVE == 1 && (MDEPTH > 400)) {
				MDEPTH = 401;
				diveDataParams.put("MDEPTH", String.format("%d", MDEPTH));
			}
			if (GAUGEDIVE == 0 && (MDEPTH > 330)) {
				MDEPTH = 331;
				diveDataParams.put("MDEPTH", String.format("%d", MDEPTH));
			}
			//Last Temp
			TEMP = doubleValue(arrPage2[6]);
			diveDataParams.put("TEMP", String.format("%f", TEMP).replace(',', '.'));
	
			if (VARI > 5) VARI = 5;
			diveDataParams.put("VARI", String.format("%d", VARI));
			
			_check = intValue(arrPage2[9]) & 31;
			LastEPSI = _check*256 + intValue(arrPage2[8]);
	
			flags = intValue(arrPage2[13]);
	
			//Low battery flags
			if ((flags & 1) == 1) value = 1; else value = 0;
			diveDataParams.put("XLOWBATT", String.format("%d", value));
			
			if ((flags & 2) == 2) value = 1; else value = 0;
			diveDataParams.put("XLOWBATT2", String.format("%d", value));
			
			if ((flags & 4) == 4) value = 1; else value = 0;
			diveDataParams.put("XLOWBATT3", String.format("%d", value));
			
			if ((flags & 8) == 8) value = 1; else value = 0;
			diveDataParams.put("XLOWBATT4", String.format("%d", value));
				
			//minimum, air and surf temp
			diveDataParams.put("MINIMUM", String.format("%d", (int) TEMP));
			diveDataParams.put("AIR", String.format("%d", (int) TEMP));
			diveDataParams.put("SURFACE", String.format("%d", (int) TEMP));
			
			_check = intValue(arrPage2[11]) % 16;		
			_check = _check*256 + intValue(arrPage2[10]); 
			diveDataParams.put("MAXPO2", String.format("%d", _check));
				
			flags = intValue(arrPage2[12]);
			if ((flags & 128) == 128) value = 1; else value = 0;
			diveDataParams.put("DECOMDIVE", String.format("%d", value));	
		}
				
		//Segment SA + 1: first PSI, start time and FO2 of the tanks
		l = SA + 1;
		
		mTemp1 = new ArrayList<>(Arrays.asList(arr.get(l).replace("[", "").replace("]", "").split(",")));		
		arrPage1 = mTemp1.toArray(new String[mTemp1.size()]);

		if (l > LastEEPage - FirstEEpage)
		{
			l = (int) (l + FirstEEpage - LastEEPage - 1);
			l = (int) (l - FirstEEpage);
		}
				
		if (intValue(DiveRecArr.get(n).get("DiveMode")) != 2)
		{	
			FirstSPSI = intValue(arrPage1[1]);
			FirstSPSI = FirstSPSI*256 + intValue(arrPage1[0]);
			diveDataParams.put("SPSI", String.format("%d", FirstSPSI));
			
			_check = intValue(arrPage1[9]);
			_check = _check*256 + intValue(arrPage1[8]);
			hh = _check / 60;
			mm = _check % 60;
			diveDataParams.put("STIME", String.format("\"%02d:%02d\"", hh, mm));
	
			_check = intValue(arrPage1[10]);
			diveDataParams.put("FO2", String.format("%d", _check));
			
			_check = intValue(arrPage1[11]);
			diveDataParams.put("FO2GAS2", String.format("%d", _check));		
			
			_check = intValue(arrPage1[12]);
			diveDataParams.put("FO2GAS3", String.format("%d", _check));		
			
			_check = intValue(arrPage1[13]);
			diveDataParams.put("FO2GAS4", String.format("%d", _check));		
		}
		//Segment SA + 2: tank 1-4 ids and which tanks are on
		l = SA + 2;
		
		mTemp1 = new ArrayList<>(Arrays.asList(arr.get(l).replace("[", "").replace("]", "").split(",")));		
		arrPage1 = mTemp1.toArray(new String[mTemp1.size()]);

		if (l > LastEEPage - FirstEEpage) 
		{
			l = (int) (l + FirstEEpage - LastEEPage - 1);
			l = (int) (l - FirstEEpage);
		}
		
		if (intValue(DiveRecArr.get(n).get("DiveMode")) != 2)
		{
			_check = ((intValue(arrPage1[0]) / 16) * 10 + (intValue(arrPage1[0]) % 16)) * 100;
			_check = _check + (intValue(arrPage1[1]) / 16) * 10 + (intValue(arrPage1[1]) % 16);
			_check = _check * 100;
			_check = _check + (intValue(arrPage1[2]) / 16) * 10 + (intValue(arrPage1[2]) % 16);
			diveDataParams.put("TID1", String.format("%d", _check));
			
			_check = ((intValue(arrPage1[3]) / 16) * 10 + (intValue(arrPage1[3]) % 16)) * 100;
			_check = _check + (intValue(arrPage1[4]) / 16) * 10 + (intValue(arrPage1[4]) % 16); 
			_check = _check * 100;
			_check = _check + (intValue(arrPage1[5]) / 16) * 10 + (intValue(arrPage1[5]) % 16);
			diveDataParams.put("TID2", String.format("%d", _check));
			
			_check = ((intValue(arrPage1[6]) / 16) * 10 + (intValue(arrPage1[6]) % 16)) * 100;
			_check = _check + (intValue(arrPage1[7]) / 16) * 10 + (intValue(arrPage1[7]) % 16);
			_check = _check * 100;
			_check = _check + (intValue(arrPage1[8]) / 16) * 10 + (intValue(arrPage1[8]) % 16);
			diveDataParams.put("TID3", String.format("%d", _check));
			
			_check = ((intValue(arrPage1[10]) / 16) * 10 + (intValue(arrPage1[10]) % 16)) * 100;
			_check = _check + (intValue(arrPage1[11]) / 16) * 10 + (intValue(arrPage1[11]) % 16);
			_check = _check * 100;
			_check = _check + (intValue(arrPage1[12]) / 16) * 10 + (intValue(arrPage1[12]) % 16);
			diveDataParams.put("TID4", String.format("%d", _check));
	
			//what tanks are on	
			SXMIT = intValue(arrPage1[9]);
			
			int tank1on = ((SXMIT & 2) != 2) ? 1 : 0;
			diveDataParams.put("TANK1ON", String.valueOf(tank1on));
			
			int tank2on = (((SXMIT & 4) != 4) ? 1 : 0) & tank1on;
			diveDataParams.put("TANK2ON", String.valueOf(tank2on));
			
			int tank3on = (((SXMIT & 8) != 8) ? 1 : 0) & tank2on;
			diveDataParams.put("TANK3ON", String.valueOf(tank3on));
			
			value = (((SXMIT & 0x10) != 0x10) ? 1 : 0) & tank3on;
			diveDataParams.put("TANK4ON", String.valueOf(value));
			
			if (intValue(diveDataParams.get("TANK1ON")) == 1)
			{
				RECVON = false;
			}
			else
			{
				RECVON = true;
			}
			
			diveDataParams.put("RECVON", String.format("%d", RECVON ? 1 : 0));
		}
		
		switch (SnapShot) 
		{
		case 0:
			Sample = 2;
			break;
		case 1:
			Sample = 15;
			break;
		case 2:
			Sample = 30;
			break;
		case 3:
			Sample = 60;
			break;
		case 0x10:
			Sample = 1;
			break;
		default:
			break;
		}
		
		l = SA + 5;
		if (ModelID == 6976 || ModelID == 6987 || ModelID == 6990 || ModelID == 7071 || ModelID == 6982)
		{
			if (intValue(DiveRecArr.get(n).get("DiveMode")) != 2)
			{
				l = SA + 4;
			} 
			else 
			{
				l = SA + 1;
			}
		}
		mTemp2 = new ArrayList<>(Arrays.asList(arr.get(l).replace("[", "").replace("]", "").split(",")));		
		ss = mTemp2.toArray(new String[mTemp2.size()]);
		
		if (l > LastEEPage - FirstEEpage) 
		{ 
			l = (int) (l + FirstEEpage - LastEEPage - 1);
			l = (int) (l - FirstEEpage);
		}
	
		BaseAddress = l;
		IsWrapped = false;
		if (SA <= EA)
		{
			LastPage = EA; 
		} 
		else if (l >= 169 - FirstEEpage)
		{
			IsWrapped = true;
			LastPage = (int) MaxPage;
		} 
		else 
		{
			LastPage = EA;
		}
	
		TotalDepth = 0;
		for (i = 0; i <= 4; i++) 
		{
			BTArr[i] = 0;
			LastBTArr[i] = 0;
			TotalDepthArr[i] = 0;
			DepthCountArr[i] = 0;
		}
	
		PreBT = 0;
		Head = 0;
		CurrSec = 0;
		BegPSI = FirstSPSI;
		Cnt = 0;
		NDC = 0;
	
		LastTID = 1;
	
		isFirst = true;
		
		while (BaseAddress < LastPage)
		{
			detailParams.put("DIVEID", String.format("%d", DiveId));
			mTemp2 = new ArrayList<>(Arrays.asList(arr.get(BaseAddress).replace("[", "").replace("]", "").split(",")));
			ss = mTemp2.toArray(new String[mTemp2.size()]);
			
			if (IsFreeDive) 
			{
				//Free dive samples are 4 bytes each, four to a page
				Found = false;
				for (i = 0; i <= 3; i++) 
				{
					if (intValue(ss[Head + i]) != 0)
					{
						Found = true;
						break;
					}
				}
			
				if (!Found) 
				{
					if (Head == 12) 
					{
						Head = 0;
						l = l + 1;
						BaseAddress = l;
					} 
					else 
					{
						Head = Head + 4;
					}
						
					if (IsWrapped && (BaseAddress == MaxPage)) 
					{
						BaseAddress = FirstEEpage - FirstEEpage;
						l = BaseAddress;
						LastPage = EA;
					}
				}
				else
				{
					CurrMin = CurrSec / 60;
					detailParams.put("ORDNO", String.format("%d", Cnt + 1));
					
					SWITCHED = 0;
					switchedArr.add(String.format("%d", SWITCHED)); 
					detailParams.put("SWITCHED", String.format("%d", SWITCHED));
					detailParams.put("TANKNO", String.format("%d", 0));
					detailParams.put("BTIME", String.format("%d", CurrSec));
					
					TLBG = intValue(ss[Head + 3]) / 16;
					detailParams.put("TLBG", String.format("%d", TLBG));
					detailParams.put("O2BG", String.format("%d", 0));
					if (TLBG > 10)
					{
						TLBG = 10;
						detailParams.put("TLBG", String.format("%d", TLBG));
					}
					if (TLBG == 10)
					{
						IsViol = 1;
						detailParams.put("O2BG", String.format("%d", 10));
					}
					else
					{
						IsViol = 0;
					}
					detailParams.put("VSTATUS", String.format("%d", IsViol));
					detailParams.put("NEWSPSI", String.format("%d", 0));
					detailParams.put("VARI", String.format("%d", 0));
					
					DEPTH = intValue(ss[Head + 1]) * 16 + intValue(ss[Head + 0]) / 16;
					if (DEPTH > 330) DEPTH = 330;
					if (DEPTH > intValue(diveDataParams.get("MDEPTH")))
					{
						DEPTH = intValue(diveDataParams.get("MDEPTH"));
					}
					detailParams.put("DEPTH", String.format("%d", DEPTH));
					detailParams.put("FO2", String.format("%d", intValue(ss[Head + 0]) % 16));
					TDepth = intValue(detailParams.get("FO2"));
					if (XDepth < intValue(detailParams.get("DEPTH")) + TDepth / 16)
					{
						XDepth = intValue(detailParams.get("DEPTH")) + TDepth / 16;
					}
					if (XDepth > intValue(diveDataParams.get("MDEPTH")))
					{
						detailParams.put("FO2", String.format("%d", 0));
					}
					if (CurrMin > PrevMin) PrevMin = CurrMin;
					TotalDepth = TotalDepth + intValue(detailParams.get("DEPTH"));
					
					detailParams.put("NTIME", String.format("%d", ((intValue(ss[Head + 3]) % 16) & 3) * 256 + intValue(ss[Head + 2])));
					detailParams.put("SDEPTH", String.format("%d", 0));
					detailParams.put("LOSTLINK", String.format("%d", 0));
					IsLostLink = false;
					detailParams.put("ATRM", String.format("%d", 0));
					detailParams.put("TEMP", String.format("%d", 0));
					
					NDC = intValue(detailParams.get("NTIME"));
					Cnt = Cnt + 1;
					CurrSec = CurrSec + Sample;
					
					if ((detailParams.get("BTIME") != null) && (detailParams.get("DEPTH") != null))
					{
						String detailsSQL = this.exportSQLScriptFromTable("DIVEDETAILS", detailParams);
						this.sqlImportZXU.excuteUpdate(detailsSQL);
						detailParams.clear();
					}
					
					if (Head == 12) 
					{
						Head = 0;
						l = l + 1;
						BaseAddress = l;
					} 
					else 
					{
						Head = Head + 4;
					}
					
					if (IsWrapped && (BaseAddress == MaxPage)) 
					{
						BaseAddress = findStartDiveProfile() - findStartDiveProfile();
						l = BaseAddress;
						LastPage = EA;
					}
				}
				continue;
			}
			
			if (intValue(ss[Head + 0]) == 187)
			{
				//0xBB record: time at the surface, written as zero-depth samples
				Found = false;
				for (i = switchedArr.size() - 1; i >= 0; i--)
				{
					if (intValue(switchedArr.get(i)) == 0)
					{
						Found = true;
						break;
					}
				}
				if (Found)
				{
					mm = (intValue(ss[Head + 1]) / 16) * 10 + (intValue(ss[Head + 1]) % 16);
					ss1 = (intValue(ss[Head + 2]) / 16) * 10 + (intValue(ss[Head + 2]) % 16);
					ss1 = ss1 + mm * 60;
					_check = ss1 / Sample;
					if (Cnt > 0) Cnt = Cnt + 1;
					for (i = 1; i <= _check; i++)
					{
						CurrSec = CurrSec + Sample;
						detailParams.put("ORDNO", String.format("%d", Cnt + 1));
						detailParams.put("BTIME", String.format("%d", CurrSec));
						detailParams.put("DEPTH", String.format("%d", 0));
						if (intValue(detailParams.get("SDEPTH")) == 0)
						{
							detailParams.put("NTIME", String.format("%d", 599));
						}
						detailParams.put("FO2", String.format("%d", 0));
						Cnt = Cnt + 1;
						if ((detailParams.get("BTIME") != null) && (detailParams.get("DEPTH") != null))
						{
							String detailsSQL = this.exportSQLScriptFromTable("DIVEDETAILS", detailParams);
							this.sqlImportZXU.excuteUpdate(detailsSQL);
							detailParams.clear();
						}
					}
					SSec = SSec + ss1;
				}
			}
			else if (intValue(ss[Head + 0]) != 170)
			{
				//Regular depth sample
				Found = false;
				for (i = 0; i <= 15; i++) 
				{
					if (intValue(ss[Head + i]) != 0)
					{
						Found = true;
						break;
					}
				}
			
				if (!Found) 
				{
					l = l + 1;
					BaseAddress = l;
					if (IsWrapped && (BaseAddress == MaxPage)) 
					{
						BaseAddress = FirstEEpage - FirstEEpage;
						l = BaseAddress;
						LastPage = EA;
					}
					isFirst = false;
					continue;
				}
				
				CurrMin = CurrSec / 60;
				detailParams.put("ORDNO", String.format("%d", Cnt + 1));
			
				SWITCHED = 0;
				switchedArr.add(String.format("%d", SWITCHED)); 
				detailParams.put("SWITCHED", String.format("%d", SWITCHED));
				detailParams.put("TANKNO", String.format("%d", LastTID));
				detailParams.put("BTIME", String.format("%d", CurrSec));
				
				_check = (intValue(ss[Head + 0])/8) & 1;
				LOSTLINK = (_check == 1) ? 1 : 0;
				detailParams.put("LOSTLINK", String.format("%d", LOSTLINK));
				
				if (LOSTLINK == 1) IsLostLink = true; else IsLostLink = false;
				
				TLBG = intValue(ss[Head + 1]);
				if (TLBG > 10) TLBG = 10;
				detailParams.put("TLBG", String.format("%d", TLBG));
				
				O2BG = 0;
				detailParams.put("O2BG", String.format("%d", O2BG));
				
				_check = intValue(ss[Head + 5]);
				_check = _check*256 + intValue(ss[Head + 4]);
				
				detailParams.put("NEWSPSI", String.format("%d", _check));
				
				if (IsLostLink) 
				{
					detailParams.put("NEWSPSI", String.format("%d", 0));
				} 
				
				if (_check > 0) 
				{
					if ((LastTID == 1 && SPSI == 0) || 
						(LastTID == 2 && SPSI2 == 0) || 
						(LastTID == 3 && SPSI3 == 0) || 
						(LastTID == 4 && SPSI4 == 0)) 
					{
						switch (LastTID) 
						{
							case 1:
								SPSI = _check; 
								break;
							case 2:
								SPSI2 = _check; 
								break;
							case 3:
								SPSI3 = _check; 
								break;
							case 4:
								SPSI4 = _check; 
								break;
						}
					}
				}
				
				_check = (intValue(ss[Head+3]) / 128);
				if (_check > 0) 
				{
					String NOTES = "Enter earmark here";
					detailParams.put("NOTES", String.format("\"%s\"", NOTES));
				}				
				
				DEPTH = (intValue(ss[Head+3])&0x1F)*16 + intValue(ss[Head+2])/16;
				if (DEPTH > 330 && !IsGauge && !IsFree)
				{
					DEPTH = 330;
				}
				
				if (DEPTH > intValue(diveDataParams.get("MDEPTH")))
				{
					DEPTH = intValue(diveDataParams.get("MDEPTH"));
				}
		
				detailParams.put("DEPTH", String.format("%d", DEPTH));
				
				detailParams.put("FO2", String.format("%d", intValue(ss[Head+2]) % 16));
				TDepth = intValue(detailParams.get("FO2"));
	
				if (XDepth < DEPTH + (TDepth / 16))
				{
					XDepth = DEPTH + TDepth / 16;
				}
				if (XDepth > intValue(diveDataParams.get("MDEPTH")))
				{
					detailParams.put("FO2", "0");
				}
				VARI = intValue(ss[Head+0])/16;
				if (VARI > 5) VARI = 5;
				detailParams.put("VARI", String.format("%d", VARI));
				
				NTIME = (intValue(ss[Head + 7]) & 3) * 256 + intValue(ss[Head + 6]);
				detailParams.put("NTIME", String.format("%d", NTIME));
				
				_check = (intValue(ss[Head+15])/16)&7;     
				detailParams.put("SDEPTH", String.format("%d", _check * 10));
				if (intValue(detailParams.get("SDEPTH")) > 0)
				{
					IsDecomDive = true;
				}
	
				_check = intValue(ss[Head + 14]);
				detailParams.put("VSTATUS", String.format("%d", _check));
				
				_check = ((intValue(ss[Head + 9]) % 16) & 3) * 256 + intValue(ss[Head + 8]);
				detailParams.put("ATRM", String.format("%d", _check));
					
				_check = intValue(ss[Head+11]);
				detailParams.put("TEMP", String.format("%d", _check));
					
				BegTemp = _check;
			
				BTArr[LastTID] = (int) (CurrSec - PreBT + LastBTArr[LastTID]);
			
				TDepth = intValue(detailParams.get("FO2"));
				if (XDepth < DEPTH + (TDepth / 16))
				{
					XDepth = DEPTH + TDepth / 16;
				}
				if (CurrMin > PrevMin) PrevMin = CurrMin;
				TotalDepth = TotalDepth + intValue(detailParams.get("DEPTH"));
				TotalDepthArr[LastTID] = TotalDepthArr[LastTID] + intValue(detailParams.get("DEPTH"));
				DepthCountArr[LastTID] = DepthCountArr[LastTID] + 1;
				TDepth = intValue(detailParams.get("DEPTH"));
				
				detailParams.put("TLBG", detailParams.get("TLBG"));
				detailParams.put("O2BG", detailParams.get("O2BG"));
				detailParams.put("VARI", detailParams.get("VARI"));
				detailParams.put("ATRM", detailParams.get("ATRM"));	
				detailParams.put("SDEPTH", detailParams.get("SDEPTH"));
					
				NDC = NTIME;
				Cnt = Cnt + 1;
				CurrSec = CurrSec + Sample;
				
				if ((detailParams.get("BTIME") != null) && (detailParams.get("DEPTH") != null))
				{			
					String detailsSQL = this.exportSQLScriptFromTable("DIVEDETAILS", detailParams);
					this.sqlImportZXU.excuteUpdate(detailsSQL);
					detailParams.clear();
				}
			}
			else
			{		
				//0xAA record: gas switch or lost link change
				_check = (intValue(ss[Head + 1]) % 16) &7;
				LastTID = _check;
				detailParams.put("TANKNO", String.format("%d", LastTID));
		
				_check = intValue(ss[Head + 1]) % 16;
				if ((_check & 8) == 8)
					LOSTLINK = 1;
				else
					LOSTLINK = 0;
			
				detailParams.put("LOSTLINK", String.format("%d", LOSTLINK));
					
				if (PrevTID != LastTID) 
				{
				    SWITCHED = 1;
				} 
				else 
				{
					SWITCHED = 0;
				}
				
				switchedArr.add(String.format("%d", SWITCHED));
				
				detailParams.put("SWITCHED", String.format("%d", SWITCHED));
				
				detailParams.put("BTIME", String.format("%d", CurrSec));
				
				BTArr[PrevTID] = (int) (CurrSec - PreBT + LastBTArr[PrevTID]);
				LastBTArr[PrevTID] = BTArr[PrevTID];
				
				PreBT = CurrSec;
				OldPSI = intValue(ss[Head + 5]);
				OldPSI = OldPSI*256 + intValue(ss[Head + 4]);
				detailParams.put("OLDEPSI", String.format("%d", OldPSI));
	
				_check = (intValue(ss[Head + 7]));
				_check = _check*256 + intValue(ss[Head + 6]);
				
				NEWSPSI = _check;
				detailParams.put("NEWSPSI", String.format("%d", NEWSPSI));
				
				switch (PrevTID) {
					case 0:
						if (SPSI == 0)
							SPSI = BegPSI;
						break;
					case 1:
						EPSI = OldPSI; 
						break;
					case 2:
						EPSI2 = OldPSI; 
						break;
					case 3:
						EPSI3 = OldPSI; 
						break;
					case 4:
						EPSI4 = OldPSI; 
						break;
				}
				
				_check = intValue(ss[Head + 6]) & 0x7F;
				detailParams.put("FO2", String.format("%d", _check));
					
				if (LastTID == 1) 
				{
					if (LOSTLINK == 0 && SPSI == 0) 
					{
						_check = intValue(diveDataParams.get("TANK1ON"));
						if (_check == 0) 
						{
							NEWSPSI = 0;
							detailParams.put("NEWSPSI", String.format("%d", 0));
						}
						SPSI = NEWSPSI;
					}
				} else if (LastTID == 2) {
					if (LOSTLINK == 0 && SPSI2 == 0) {
						_check = intValue(diveDataParams.get("TANK2ON"));
						if (_check == 0) NEWSPSI = 0;
						SPSI2 = NEWSPSI;
					}
				} else if (LastTID == 3) {
					if (LOSTLINK == 0 && SPSI3 == 0) {
						_check = intValue(diveDataParams.get("TANK3ON"));
						if (_check == 0) {
							NEWSPSI = 0;
							detailParams.put("NEWSPSI", String.format("%d", NEWSPSI));
						}
						SPSI3 = NEWSPSI;
					}												
				} else if (LastTID == 4) {
					if (LOSTLINK == 0 && SPSI4 == 0) {
						_check = intValue(diveDataParams.get("TANK4ON"));
						if (_check == 0) {
							NEWSPSI = 0;
							detailParams.put("NEWSPSI", String.format("%d", NEWSPSI));
						}
						SPSI4 = NEWSPSI;
					}							
				}
				
				BegPSI = NEWSPSI;
				
				if (PrevTID == LastTID && IsLostLink == (LOSTLINK == 1)) 
				{
					l = l + 1;
					BaseAddress = l;
					if (IsWrapped && (BaseAddress == MaxPage)) 
					{
						BaseAddress = FirstEEpage - FirstEEpage;
						l = BaseAddress;
						LastPage = EA;
					}
					isFirst = false;
					continue;
				} 
				
				if (Cnt > 0) Cnt = Cnt + 1;
				
				detailParams.put("ORDNO", String.format("%d", Cnt));
		
				_check = (intValue(ss[Head + 1 + 8]) & 0x3F) * 16 + intValue(ss[Head + 1 + 7]) / 16;
				if (_check > 330) _check = 331;
				
				if (_check > intValue(diveDataParams.get("MDEPTH"))) 
				{
					CurrSec = CurrSec - Sample;
					CurrMin = (CurrSec) / 60;
					l = l + 1;
					BaseAddress = l;
					if (IsWrapped && (BaseAddress == MaxPage)) 
					{
						BaseAddress = FirstEEpage - FirstEEpage;
						l = BaseAddress;
						LastPage = EA;
					}
					isFirst = false;
					continue;
				}
				
				if (XDepth < _check) XDepth = _check;
				detailParams.put("DEPTH", String.format("%d", _check));
				
				detailParams.put("TLBG", String.format("%d", TLBG));
				detailParams.put("O2BG", String.format("%d", O2BG));
				detailParams.put("VARI", String.format("%d", VARI));
				
				detailParams.put("NTIME", String.format("%d", NDC));
				detailParams.put("TEMP", String.format("%d", BegTemp));
				
				PrevTID = LastTID;
				
				if (isFirst) 
				{ 
					l = l + 1;
					BaseAddress = l;
					if (IsWrapped && (BaseAddress == MaxPage)) 
					{
						BaseAddress = FirstEEpage - FirstEEpage;
						l = BaseAddress;
						LastPage = EA;
					}
					isFirst = false;
					continue;
				}
				
				if ((detailParams.get("BTIME") != null) && (detailParams.get("DEPTH") != null)) 
				{
					String detailsSQL = this.exportSQLScriptFromTable("DIVEDETAILS", detailParams);
					this.sqlImportZXU.excuteUpdate(detailsSQL);
					detailParams.clear();
				} 
			}
				
			l = l + 1; 
			BaseAddress = l;
		
			if (IsWrapped && (BaseAddress == MaxPage)) 
			{
				BaseAddress = FirstEEpage - FirstEEpage;
				l = BaseAddress;
				LastPage = EA;
			}
			isFirst = false;
		}
		
		switchedArr.clear();
		int sc, custdata3;		
		if ((CurrSec > 0) && (Cnt > 0)) 
		{
			d = TotalDepth;
			diveDataParams.put("AVGDEPTH", String.format("%f", d / Cnt).replace(',', '.'));
			diveDataParams.put("BTIME1", String.format("%d", BTArr[1]));
			diveDataParams.put("BTIME2", String.format("%d", BTArr[2]));
			diveDataParams.put("BTIME3", String.format("%d", BTArr[3]));
			diveDataParams.put("BTIME4", String.format("%d", BTArr[4]));
			
			if (DepthCountArr[1] > 0)
			{
				d = TotalDepthArr[1];
				diveDataParams.put("AVGDEPTH1", String.format("%f", d / DepthCountArr[1]).replace(',', '.'));
			}
			if (DepthCountArr[2] > 0)
			{
				d = TotalDepthArr[2];
				diveDataParams.put("AVGDEPTH2", String.format("%f", d / DepthCountArr[2]).replace(',', '.'));
			}
			if (DepthCountArr[3] > 0)
			{
				d = TotalDepthArr[3];
				diveDataParams.put("AVGDEPTH3", String.format("%f", d / DepthCountArr[3]).replace(',', '.'));
			}
			if (DepthCountArr[4] > 0)
			{
				d = TotalDepthArr[4];
				diveDataParams.put("AVGDEPTH4", String.format("%f", d / DepthCountArr[4]).replace(',', '.'));
			}
		}
		
		d = SPSI;
		if (d > FirstSPSI) diveDataParams.put("SPSI", String.format("%f", d).replace(',', '.'));
		d = SPSI2;
		diveDataParams.put("SPSI2", String.format("%f", d).replace(',', '.'));
		d = SPSI3;
		diveDataParams.put("SPSI3", String.format("%f", d).replace(',', '.'));
		d = SPSI4;
		diveDataParams.put("SPSI4", String.format("%f", d).replace(',', '.'));
		d = EPSI;
		diveDataParams.put("EPSI", String.format("%f", d).replace(',', '.'));
		d = EPSI2;
		diveDataParams.put("EPSI2", String.format("%f", d).replace(',', '.'));
		d = EPSI3;
		diveDataParams.put("EPSI3", String.format("%f", d).replace(',', '.'));
		d = EPSI4;
		diveDataParams.put("EPSI4", String.format("%f", d).replace(',', '.'));
		switch (LastTID) {
		case 1:
			EPSI = LastEPSI; 
			d = EPSI;
			diveDataParams.put("EPSI", String.format("%f", d).replace(',', '.'));
			break;
		case 2:
			EPSI2 = LastEPSI; 
			d = EPSI2;
			diveDataParams.put("EPSI2", String.format("%f", d).replace(',', '.'));
			break;
		case 3:
			EPSI3 = LastEPSI; 
			d = EPSI3;
			diveDataParams.put("EPSI3", String.format("%f", d).replace(',', '.'));
			break;
		case 4:
			EPSI4 = LastEPSI; 
			d = EPSI4;
			diveDataParams.put("EPSI4", String.format("%f", d).replace(',', '.'));
			break;
		}
		if (intValue(diveDataParams.get("TANK1ON")) == 0)
		{
			SPSI = 0;
			d = SPSI;
			diveDataParams.put("SPSI", String.format("%f", d).replace(',', '.'));
			EPSI = 0;
			d = EPSI;
			diveDataParams.put("EPSI", String.format("%f", d).replace(',', '.'));
		}
		if (intValue(diveDataParams.get("TANK2ON")) == 0)
		{
			SPSI2 = 0;
			d = SPSI2;
			diveDataParams.put("SPSI2", String.format("%f", d).replace(',', '.'));
			EPSI2 = 0;
			d = EPSI2;
			diveDataParams.put("EPSI2", String.format("%f", d).replace(',', '.'));
		}
		if (intValue(diveDataParams.get("TANK3ON")) == 0)
		{
			SPSI3 = 0;
			d = SPSI3;
			diveDataParams.put("SPSI3", String.format("%f", d).replace(',', '.'));
			EPSI3 = 0;
			d = EPSI3;
			diveDataParams.put("EPSI3", String.format("%f", d).replace(',', '.'));
		}
		if (intValue(diveDataParams.get("TANK4ON")) == 0)
		{
			SPSI4 = 0;
			d = SPSI4;
			diveDataParams.put("SPSI4", String.format("%f", d).replace(',', '.'));
			EPSI4 = 0;
			d = EPSI4;
			diveDataParams.put("EPSI4", String.format("%f", d).replace(',', '.'));
		}
		
		sc = CurrSec / 60;
		custdata3 = CurrSec % 60;
		if (intValue(diveDataParams.get("BTIME")) < sc)
		{
			diveDataParams.put("BTIME", String.format("%d", sc));
		}
		if (intValue(diveDataParams.get("CUSTDATA3")) < custdata3)
		{
			diveDataParams.put("CUSTDATA3", String.format("%d", custdata3));
		}
		
		if (IsDecomDive) diveDataParams.put("DECOMDIVE", String.format("%d", 1));

		if (IsViolDive) diveDataParams.put("VIOLATION", String.format("%d", 1));
		
		try {
			if (addressArr.size() > 0)
			{
				float currentLat = floatValue(addressArr.get(addressArr.size() - 2));
				float currentLong = floatValue(addressArr.get(addressArr.size() - 1));
				diveDataParams.put("GPS", String.format("\"%s,%s\"", String.valueOf(currentLat).replace(',', '.'), String.valueOf(currentLong).replace(',', '.')));
				
				HashMap<String, String> LOCATIONS = new HashMap<String, String>();
				
				if (addressArr.size() > 0 && addressArr.size() == 6)
				{
					// Double quotes inside the quoted values are doubled so they stay inside the SQL literal
					LOCATIONS.put("LOCATIONNAME", String.format("\"%s\"", String.valueOf(addressArr.get(0)).replace("\"", "\"\"")));
					LOCATIONS.put("CITY", String.format("\"%s\"", String.valueOf(addressArr.get(1)).replace("\"", "\"\"")));
					LOCATIONS.put("PROVINCE", String.format("\"%s\"", String.valueOf(addressArr.get(2)).replace("\"", "\"\"")));
					LOCATIONS.put("COUNTRY", String.format("\"%s\"", String.valueOf(addressArr.get(3)).replace("\"", "\"\"")));
			
					String tmpStr = "";
					for (String key : LOCATIONS.keySet()) {
						tmpStr = String.format("%s%s like %s and ", tmpStr, key, LOCATIONS.get(key));
					}
					try {
						if (tmpStr.length() != 0)
							tmpStr = tmpStr.substring(0, tmpStr.length() - "and ".length());
					} catch (Exception e) {
					}
					
					HashMap<String, String> dict = this.queryDBWithOneRecord(String.format("select locid as id, * from locations where %s", tmpStr));
	            	int LOCID = 1;
					if (dict.size() == 0)
					{
						dict = this.queryDBWithOneRecord("SELECT max(locid) as ID FROM LOCATIONS");
						if (dict.size() > 0)
						{
							String _id = String.format("%s", dict.get("ID"));
							LOCID = intValue(_id) + 1;
						}
						
						diveDataParams.put("LOCID", String.format("%d", LOCID));
						LOCATIONS.put("LOCID", String.format("%d", LOCID));
					}
					else
					{
						diveDataParams.put("LOCID", dict.get("ID"));
						LOCATIONS.put("LOCID", "-1");
					}
					
					if (intValue(LOCATIONS.get("LOCID"))!=-1) {
						String locationsSQL = this.exportSQLScriptFromTable("LOCATIONS", LOCATIONS);
						this.sqlImportZXU.excuteUpdate(locationsSQL);					
					}
				}
				
				LOCATIONS.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		sqlImportZXU.excuteUpdate("UPDATE is_update SET update_status = 1 WHERE id = 1");
		sqlImportZXU.doExecuteUpdateStatus(1, 1);
			
		String diveDCSettingSQL = this.exportSQLScriptFromTable("DIVE_DC_SETTINGS", diveSettingParams);
		this.sqlImportZXU.excuteUpdate(diveDCSettingSQL);
		
		String diveDataSQL = this.exportSQLScriptFromTable("DIVEDATA", diveDataParams);
		this.sqlImportZXU.excuteUpdate(diveDataSQL);

		diveSettingParams.clear();
		diveDataParams.clear();
		
		return true;
	}
	
}
