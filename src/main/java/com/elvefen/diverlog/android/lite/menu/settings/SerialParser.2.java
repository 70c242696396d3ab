package com.elvefen.diverlog.android.lite.menu.settings;
import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.HashMap;

public class SerialParser {

	private static SQLImportZXU sqlImportZXU;
	private static String TAG = SerialParser.class.getSimpleName();
	private static HashMap<String, String> DCSETTINGS;
	static int ModelID;
	static int SerialNo;
	static int TimeOpt;
	static int UnitOpt;
	
	int CustUnit;
	int DateOpt;
	String firmWareRev;
	int LCDRev;

	int To_MAXN2BG;

	/**
	 * Reads a device memory dump, one row of 16 byte values per page, and stores its settings
	 * under (ModelID, SerialNo) in DC_SETTINGS. ModelID, sqlImportZXU, firmWareRev and To_MAXN2BG
	 * must be set first. A nonzero serial needs pages up to 22 with 16 entries each.
	 */
	protected void U_SaveSettings_4T_AERIS(ArrayList<ArrayList<String>> arr) {
		// The map is static and shared by all instances, and it is rebuilt on every call. Each
		// value is a ready SQL literal, so text values carry their own quotes.
		DCSETTINGS = new HashMap<String, String>();
		
		boolean isAerisOrHelix = false;

		int i;
		int bufCnt;
		long int64;
		int iint64;
		String strTemp = "";

		//**Serial No. (BCD, bytes 10..12 of page 0)**
		i = 0;
		// The serial is BCD, two decimal digits per byte with the high nibble as tens. For
		// example, bytes 0x12, 0x34, 0x56 give 123456.
		bufCnt = intValue(arr.get(i).get(10)) / 16 * 10 ; //bufCnt = HIGH
		SerialNo = bufCnt + intValue(arr.get(i).get(10)) % 16; //SerialNo = HIGH + LOW
		
		bufCnt = SerialNo * 100 + intValue(arr.get(i).get(11)) / 16 * 10 ; //bufCnt = HIGH
		SerialNo = bufCnt + intValue(arr.get(i).get(11)) % 16; //SerialNo = HIGH + LOW
		
		bufCnt = SerialNo * 100 + intValue(arr.get(i).get(12)) / 16 * 10 ; //bufCnt = HIGH
		SerialNo = bufCnt + intValue(arr.get(i).get(12)) % 16; //SerialNo = HIGH + LOW
		
		//**Select DC Model**
		if( ModelID == 6887 || ModelID == 6976 || ModelID == 6987 || ModelID == 6990 || ModelID == 7071)
		{
			if( intValue(arr.get(i).get(7)) == 0)	isAerisOrHelix = true;
		}
		
		// With a serial of 0 nothing is written to the database; the method only logs.
		if(SerialNo > 0)
		{
			String sql = String.format(
					"SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", 
					ModelID, SerialNo);
			
			Cursor c = sqlImportZXU.rawQuery(sql);
			// The row is inserted first so that the single UPDATE at the end always finds a row
			// for this device.
			if(c.getCount() == 0 )
			{
				sql = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)",
						String.format("%d", ModelID),
						String.format("%d", SerialNo));
				sqlImportZXU.excuteUpdate(sql);
				System.out.println("insert new DC_SETTINGS row into DB");
			}
			c.close();
			
			strTemp = "0";
			DCSETTINGS.put("RESERVED4", strTemp);  // reserved for future use
			
			// Apostrophes are removed because the value is spliced into the UPDATE inside quotes.
			strTemp = String.format("'%s'", this.firmWareRev.replaceAll("'", ""));
			DCSETTINGS.put("FIRMWAREREV", strTemp);
			
			// Only revisions 1..99 are kept; any other value is stored as 0.
			if (LCDRev > 0 && LCDRev < 100) // use the LCD revision variable
				strTemp = String.format("%d", this.LCDRev);
			else
				strTemp = "0";
			DCSETTINGS.put("RESERVED2", strTemp);
			
			strTemp = "0";
			DCSETTINGS.put("ALTTIME", strTemp);
			
			i = 5;
			
			//**Work bufCnt***************************
			int userFlag = intValue(arr.get(i).get(8));
			// it is changed to 1 or 0 after calculation

			// Time Format (b0)
			int TIME_FORMAT=0;
			// Each userFlag bit becomes 0 or 1 by masking and then dividing by the bit's value.
			bufCnt = (userFlag & 0x00000001); 
			TIME_FORMAT = bufCnt;

			// Audible Alarm (b1)
			int AUDIBLEALARM = 0;
			bufCnt = (userFlag & 0x00000002) / 2;
			if (ModelID == 6976 || ModelID == 6987 || ModelID == 6990 || ModelID == 7071) 
			{
				// Only these four models pass the alarm bit through Utilities.Inverse; model 6887
				// keeps the raw bit.
				bufCnt = Utilities.Inverse(bufCnt);
			}
			AUDIBLEALARM = bufCnt;

			// Date Format (b2)
			int DATE_FORMAT = 0;
			bufCnt = (userFlag & 0x00000004) / 4;
			DATE_FORMAT = bufCnt;

			// Unit (b3)
			int UNIT = 0;
			bufCnt = (userFlag & 0x00000008) / 8;
			UNIT = bufCnt;

			// FO2 (b4)
			int FO2 = 0;
			bufCnt = (userFlag & 0x00000010) / 16; 
			FO2 = bufCnt;

			// Conservative (b6)
			int CONSERVE = 0;
			bufCnt = (userFlag & 0x00000040) / 64; 
			CONSERVE = bufCnt;

			// Water (b7)
			int WATER = 0;
			bufCnt = (userFlag & 0x00000080) / 128;
			WATER = bufCnt;
			
			DCSETTINGS.put("HOUR", String.format("%d", TIME_FORMAT));
			DCSETTINGS.put("AUDIBLEALARM", String.format("%d", AUDIBLEALARM));
			DCSETTINGS.put("DATES", String.format("%d", DATE_FORMAT));
			DCSETTINGS.put("UNITS", String.format("%d", UNIT));
			DCSETTINGS.put("FO2", String.format("%d", FO2));
			
			int DEEPSTOP;
			int NDL;
			// Bit 5 of userFlag means deep stop on 6887 but NDL chart on the other models. The
			// other setting comes from the high nibble of byte 12: bit 1 on 6887, bit 0 elsewhere.
			if (ModelID == 6887) {
				
				// deep stop    (1=on, 0 = off)
				DEEPSTOP =(userFlag & 32)/32;
				bufCnt = intValue(arr.get(i).get(12));
				bufCnt = (bufCnt / 16);
				bufCnt = (bufCnt & 0x02) / 2;
				NDL = bufCnt;

			}else{
				// deep stop    (1=on, 0 = off)
				bufCnt = intValue(arr.get(i).get(12));
				bufCnt = (bufCnt / 16);
				bufCnt = bufCnt & 1;
				DEEPSTOP = bufCnt;
				
				// NDL chart    (1=on, 0 = off)
				bufCnt = (userFlag & 32) / 32;
				NDL = bufCnt;
			}
			
			DCSETTINGS.put("DEEPSTOP", String.format("%d", DEEPSTOP));
			DCSETTINGS.put("NDL", String.format("%d", NDL));
			DCSETTINGS.put("CONSERVE", String.format("%d", CONSERVE));
			DCSETTINGS.put("WATER", String.format("%d", WATER));
			
			// This updates the static UnitOpt and TimeOpt as a side effect, and that change is
			// seen by every instance.
			UnitOpt = Utilities.Inverse(UNIT);
			TimeOpt = Utilities.Inverse(TIME_FORMAT);
			DateOpt = UnitOpt;
			CustUnit = UNIT;
			
			// Makes a 12-bit value from byte 1 and the high nibble of byte 0; the low nibble of
			// byte 0 is dropped. For example, 0x01 and 0x2F give 16 + 2 = 18.
			int64 = intValue(arr.get(i).get(1));
			int64 = 16 * int64 + (intValue(arr.get(i).get(0)) / 16);
			if (ModelID == 6976 || ModelID == 6987 || ModelID == 6990 || ModelID == 7071) 
			{
				iint64 = (int)int64;		
				DCSETTINGS.put("MAXDEPTH", String.format("%d", iint64));
				
				// EDT is stored as BCD
				bufCnt = intValue(arr.get(i).get(3)) % 16 * 100 + intValue(arr.get(i).get(2)) / 16 * 10;
				// For example, a low nibble of 1 in byte 3 and a byte 2 of 0x23 give 100 + 20 + 3
				// = 123.
				int64 = intValue(arr.get(i).get(2)) % 16 + bufCnt;
				iint64 = (int)int64;
				DCSETTINGS.put("EDT", String.format("%d", iint64));
				
				int64 = intValue(arr.get(i).get(5));
				// This is little-endian: byte 5 is the high byte. For example, 0x0B and 0xB8 give
				// 3000.
				int64 = 256 * int64 + intValue(arr.get(i).get(4));
				iint64 = (int)int64;
				DCSETTINGS.put("TURNPSI", String.format("%d", iint64));
				
				int64 = intValue(arr.get(i).get(7));
				int64 = 256 * int64 + intValue(arr.get(i).get(6));
				iint64 = (int)int64;
				DCSETTINGS.put("ENDPSI", String.format("%d", iint64));
			}else{
				if( UNIT == 0 ) {
					iint64 = (int)int64;
					DCSETTINGS.put("MAXDEPTH", String.format("%d", iint64));
				} else{
					// The MAXDEPTH_M stored here is overwritten later from page 11.
					iint64 = (int)int64;
					DCSETTINGS.put("MAXDEPTH_M", String.format("%d", iint64));
				}
				
				if( CustUnit == 0 ) {
					int64 = intValue(arr.get(i).get(5));
					int64 = 256 * int64 + intValue(arr.get(i).get(4));
					iint64 = (int)int64;
					DCSETTINGS.put("TURNPSI", String.format("%d", iint64));
				} else{
					int64 = intValue(arr.get(i).get(5));
					int64 = 16 * int64 + (intValue(arr.get(i).get(4)) / 16);
					iint64 = (int)int64;
					DCSETTINGS.put("TURNPSI_M", String.format("%d", iint64));
				}  
				
				if( CustUnit == 0 ) {
					int64 = intValue(arr.get(i).get(7));
					int64 = 256 * int64 + intValue(arr.get(i).get(6));
					iint64 = (int)int64;
					DCSETTINGS.put("ENDPSI", String.format("%d", iint64));
				} else{
					int64 = intValue(arr.get(i).get(7));
					int64 = 16 * int64 + intValue(arr.get(i).get(7));
					iint64 = (int)int64;
					DCSETTINGS.put("ENDPSI_M", String.format("%d", iint64));
				}
				
				int64 = intValue(arr.get(i).get(14));
				iint64 = (int)int64;
				// The same raw byte 14 is also read below as FREEALARM and as the alarm bits.
				DCSETTINGS.put("EDT", String.format("%d", iint64));
			}
			
			bufCnt = intValue(arr.get(i).get(9)) % 16;
			
			// The low nibble is clamped to To_MAXN2BG, so that field must be set before the call.
			if( bufCnt > To_MAXN2BG ) 	bufCnt = To_MAXN2BG;
				
			int intbufCnt = (int)bufCnt;
			DCSETTINGS.put("MAXNIBG", String.format("%d", intbufCnt));
			
			bufCnt = (intValue(arr.get(i).get(9)) / 16);  
			intbufCnt = (int)bufCnt;	  
			DCSETTINGS.put("BACKLIGHT", String.format("%d", intbufCnt));
			
			// The high and low nibbles rebuild the whole byte, so DTR equals byte 10.
			bufCnt = intValue(arr.get(i).get(10)) / 16 * 16; //bufCnt = HIGH
			intbufCnt = (int)(bufCnt + intValue(arr.get(i).get(10)) % 16);  
			DCSETTINGS.put("DTR", String.format("%d", intbufCnt));
			
			if(ModelID == 7071) {
				DCSETTINGS.put("ALLFLAG",String.format("%d", intValue(arr.get(i).get(12))));
			}
			
			// The safety-stop mode is clamped to 0..3, and models 6987/6990/7071 turn mode 1 into
			// 0. The results are: mode 0 or 3 gives 0, mode 1 gives 16, and mode 2 gives 48 or 49,
			// with the extra 1 taken from the high nibble of byte 13.
			bufCnt = intValue(arr.get(i).get(12)) % 16;
			if( bufCnt > 3 ) bufCnt = 3;
			
			int64 = intValue(arr.get(i).get(13)) / 16;
			
			if( int64 > 1 ) int64 = 1;	
			
			if( (ModelID == 6987 || ModelID == 6990 || ModelID == 7071) && bufCnt == 1 ) bufCnt = 0;
			
			int iSafetyTime = 0;
			switch( (int)bufCnt )
			{
				case 0:
					iSafetyTime = 0;
				break;
					
				case 1: 
					iSafetyTime = 0x10;
				break;
					
				case 2: 
					iSafetyTime = 0x30 | (int)int64 ;
				break;
					
				case 3:
					iSafetyTime = 0;
				break;
			}
			
			DCSETTINGS.put("SAFETYTIME",String.format("%d", iSafetyTime));
			
			// This default ensures the column is always written. The metric branch below replaces
			// it with a value of 3..6.
			DCSETTINGS.put("SAFETYDEPTH_M",String.format("0"));
			
			bufCnt = intValue(arr.get(i).get(13)) % 16;
			
			if( UNIT == 0 ) {
				if( bufCnt > 2 ) bufCnt = 2;
				intbufCnt = (int)bufCnt;
				DCSETTINGS.put("SAFETYDEPTH",String.format("%d", intbufCnt));
			} else{
				if( bufCnt > 3 ) bufCnt = 3;
				intbufCnt = (int)bufCnt + 3;
				DCSETTINGS.put("SAFETYDEPTH_M",String.format("%d", intbufCnt));
			}
			
			intbufCnt = intValue(arr.get(i).get(14));
			DCSETTINGS.put("FREEALARM",String.format("%d", intbufCnt));
			
			bufCnt = (intValue(arr.get(i).get(14)) & 0x01) / 1;
			intbufCnt = (int)bufCnt;
			DCSETTINGS.put("RTIALARM",String.format("%d", intbufCnt));
			
			bufCnt = (intValue(arr.get(i).get(14)) & 0x02) / 2;
			intbufCnt = (int)(bufCnt);
			// The DEPTHnALARM values set from these bits are replaced later by the page 11 checks.
			// Only those later values reach the UPDATE.
			DCSETTINGS.put("DEPTH1ALARM",String.format("%d", intbufCnt));
			
			bufCnt = (intValue(arr.get(i).get(14)) & 0x04) / 4;
			intbufCnt = (int)bufCnt;
			DCSETTINGS.put("DEPTH2ALARM",String.format("%d", intbufCnt));
			
			bufCnt = (intValue(arr.get(i).get(14)) & 0x08) / 8;
			intbufCnt = (int)bufCnt;
			DCSETTINGS.put("DEPTH3ALARM",String.format("%d", intbufCnt));
			
			bufCnt = intValue(arr.get(i).get(15));
			intbufCnt = (int)bufCnt;
			DCSETTINGS.put("DIVESAMPLE",String.format("%d", intbufCnt));
			
			i=6;
			int Tothr = intValue(arr.get(i).get(1));
			Tothr = Tothr * 256 + intValue(arr.get(i).get(0));
			int TotMin = intValue(arr.get(i).get(2));
			int TotSec = intValue(arr.get(i).get(3));
			int TotDives = intValue(arr.get(i).get(5));
			TotDives = TotDives * 256 + intValue(arr.get(i).get(4));
			
			float MinTemp = intValue(arr.get(i).get(6));
			bufCnt = intValue(arr.get(i).get(9));
			bufCnt = 16 * bufCnt + intValue(arr.get(i).get(8)) / 16;
			float HistoryMaxDepth = bufCnt;
			
			DCSETTINGS.put("TOTMIN",String.format("%d", TotMin));
			DCSETTINGS.put("TOTHR",String.format("%d", Tothr));
			DCSETTINGS.put("TOTSEC",String.format("%d", TotSec));
			DCSETTINGS.put("TOTDIVES",String.format("%d", TotDives));
			// %f follows the default locale, so a decimal comma becomes a point to keep the SQL
			// literal valid.
			DCSETTINGS.put("MINTEMP",String.format("%f", MinTemp).replace(',', '.'));
			DCSETTINGS.put("HISTORYMAXDEPTH",String.format("%f", HistoryMaxDepth).replace(',', '.'));
			
			if( ModelID == 6976 || ModelID == 6987 || ModelID == 6990 || ModelID == 7071 )
			{
				int64 = intValue(arr.get(i).get(15));
				int64 = 256 * int64 + intValue(arr.get(i).get(14));
				iint64 = (int)int64;
				DCSETTINGS.put("NORMALSETP",String.format("%d", iint64));
				
				// transmitter IDs, 3 BCD bytes each
				i=7;
				// Each transmitter ID is six BCD digits in three bytes. For example, 0x01, 0x23,
				// 0x45 give 12345. Byte 9 is not part of any ID because it holds the tank flags.
				bufCnt = intValue(arr.get(i).get(0)) / 16 * 10 ; //bufCnt = HIGH
				bufCnt = bufCnt + intValue(arr.get(i).get(0))%16; // bufCnt = HIGH + LOW
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(1))/16*10 + intValue(arr.get(i).get(1))%16;
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(2))/16*10 + intValue(arr.get(i).get(2))%16;
				intbufCnt = (int)bufCnt;
				DCSETTINGS.put("TID1",String.format("%d", intbufCnt));
				
				bufCnt = intValue(arr.get(i).get(3)) / 16 * 10 ; //bufCnt = HIGH
				bufCnt = bufCnt + intValue(arr.get(i).get(3))%16; // bufCnt = HIGH + LOW
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(4))/16*10 + intValue(arr.get(i).get(4))%16;
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(5))/16*10 + intValue(arr.get(i).get(5))%16;
				intbufCnt = (int)bufCnt;
				DCSETTINGS.put("TID2",String.format("%d", intbufCnt));
				
				bufCnt = intValue(arr.get(i).get(6)) / 16 * 10 ; //bufCnt = HIGH
				bufCnt = bufCnt + intValue(arr.get(i).get(6))%16; // bufCnt = HIGH + LOW
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(7))/16*10 + intValue(arr.get(i).get(7))%16;
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(8))/16*10 + intValue(arr.get(i).get(8))%16;
				intbufCnt = (int)bufCnt;
				DCSETTINGS.put("TID3",String.format("%d", intbufCnt));
				
				bufCnt = intValue(arr.get(i).get(10)) / 16 * 10 ; //bufCnt = HIGH
				bufCnt = bufCnt + intValue(arr.get(i).get(10))%16; // bufCnt = HIGH + LOW
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(11))/16*10 + intValue(arr.get(i).get(11))%16;
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(12))/16*10 + intValue(arr.get(i).get(12))%16;
				intbufCnt = (int)bufCnt;
				DCSETTINGS.put("TID4",String.format("%d", intbufCnt));
				
				bufCnt = intValue(arr.get(i).get(9));
				if( (bufCnt & 0x02) / 2 == 1)
				{
					DCSETTINGS.put("TANK1ON","1");
				}else{
					DCSETTINGS.put("TANK1ON","0");
				}
				
				if( (bufCnt & 0x04) / 4 == 1)
				{
					DCSETTINGS.put("TANK2ON","1");
				}else{
					DCSETTINGS.put("TANK2ON","0");
				}
		
				if( (bufCnt & 0x08) / 8 == 1)
				{
					DCSETTINGS.put("TANK3ON","1");
				}else{
					DCSETTINGS.put("TANK3ON","0");
				}
				
				if( (bufCnt & 0x10) / 16 == 1)
				{
					DCSETTINGS.put("TANK4ON","1");
				}else{
					DCSETTINGS.put("TANK4ON","0");
				}
					
			}
			
			i=8;
			// SCDT: BCD minutes (byte 1) and seconds (byte 0)
			bufCnt = intValue(arr.get(i).get(1)) / 16 * 10;
			// The result is minutes * 60 + seconds. For example, 0x02 and 0x30 give 150.
			bufCnt = (intValue(arr.get(i).get(1)) % 16 + bufCnt) * 60 + intValue(arr.get(i).get(0)) / 16 * 10;
			bufCnt = intValue(arr.get(i).get(0)) % 16 + bufCnt;
			intbufCnt = (int)bufCnt;
			DCSETTINGS.put("SCDT",String.format("%d", intbufCnt));
			
			bufCnt = intValue(arr.get(i).get(3));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(2)) / 16;
			int iMAXDEPTH1 = (int)bufCnt;
			DCSETTINGS.put("MAXDEPTH1",String.format("%d", iMAXDEPTH1));
			
			bufCnt = intValue(arr.get(i).get(5));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(4)) / 16;
			int iMAXDEPTH2 = (int)bufCnt;
			DCSETTINGS.put("MAXDEPTH2",String.format("%d", iMAXDEPTH2));
			
			bufCnt = intValue(arr.get(i).get(7));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(6)) / 16;
			int iMAXDEPTH3 = (int)bufCnt;
			DCSETTINGS.put("MAXDEPTH3",String.format("%d", iMAXDEPTH3));
			
			intbufCnt = intValue(arr.get(i).get(8));
			DCSETTINGS.put("PO2",String.format("%d", intbufCnt));
			
			intbufCnt = intValue(arr.get(i).get(9));
			DCSETTINGS.put("PO2GAS2",String.format("%d", intbufCnt));
			
			intbufCnt = intValue(arr.get(i).get(10));
			DCSETTINGS.put("PO2GAS3",String.format("%d", intbufCnt));
			
			intbufCnt = intValue(arr.get(i).get(11));
			DCSETTINGS.put("PO2GAS4",String.format("%d", intbufCnt));
			
			intbufCnt = intValue(arr.get(i).get(12));
			DCSETTINGS.put("DIMTIME",String.format("%d", intbufCnt));
			
			intbufCnt = intValue(arr.get(i).get(13));
			DCSETTINGS.put("DIMLEVEL",String.format("%d", intbufCnt));
			
			intbufCnt = intValue(arr.get(i).get(15));
			DCSETTINGS.put("RESERVED1",String.format("%d", intbufCnt));
			
			i=11;
			bufCnt = intValue(arr.get(i).get(1));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(0)) / 16;
			
			// This replaces any MAXDEPTH_M stored from page 5.
			int iMAXDEPTH_M = (int)bufCnt;
			DCSETTINGS.put("MAXDEPTH_M",String.format("%d", iMAXDEPTH_M));
			
			bufCnt = intValue(arr.get(i).get(3));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(2)) / 16;
			int iMAXDEPTH1_M = (int)(bufCnt);
			DCSETTINGS.put("MAXDEPTH1_M",String.format("%d", iMAXDEPTH1_M));
			
			bufCnt = intValue(arr.get(i).get(5));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(4)) / 16;
			int iMAXDEPTH2_M = (int)(bufCnt);
			DCSETTINGS.put("MAXDEPTH2_M",String.format("%d", iMAXDEPTH2_M));
			
			bufCnt = intValue(arr.get(i).get(7));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(6)) / 16;
			int iMAXDEPTH3_M = (int)(bufCnt);
			DCSETTINGS.put("MAXDEPTH3_M",String.format("%d", iMAXDEPTH3_M));

			if(ModelID == 7071) {
				// this model keeps its dimming settings on page 11
				int iDIMTIME = intValue(arr.get(i).get(12));
				// For model 7071 these values replace the page 8 values stored under the same
				// keys.
				DCSETTINGS.put("DIMTIME", String.format("%d", iDIMTIME));
				
				int iDIMLEVEL = intValue(arr.get(i).get(13));
				DCSETTINGS.put("DIMLEVEL", String.format("%d", iDIMLEVEL));

				int iRESERVED1 = intValue( arr.get(i).get(15) );
				DCSETTINGS.put("RESERVED1", String.format("%d", iRESERVED1));
			}
			
			// a depth alarm is on when either of its limits is set
			int DEPTH1ALARM;
			// The map entry is replaced, so the bit-based value put earlier is discarded.
			if( iMAXDEPTH1 == 0 && iMAXDEPTH1_M == 0 ) DEPTH1ALARM = 0;
			else DEPTH1ALARM = 1;
			DCSETTINGS.put("DEPTH1ALARM",String.format("%d", DEPTH1ALARM));
			
			int DEPTH2ALARM;
			if( iMAXDEPTH2 == 0 && iMAXDEPTH2_M == 0 ) DEPTH2ALARM = 0;
			else DEPTH2ALARM = 1;
			DCSETTINGS.put("DEPTH2ALARM",String.format("%d", DEPTH2ALARM));
			
			int DEPTH3ALARM;
			if( iMAXDEPTH3 == 0 && iMAXDEPTH3_M == 0 ) DEPTH3ALARM = 0;
			else DEPTH3ALARM = 1;
			DCSETTINGS.put("DEPTH3ALARM",String.format("%d", DEPTH3ALARM));
			
			int64 = intValue(arr.get(i).get(9));
			int64 = 256 * int64 + intValue(arr.get(i).get(8));
			iint64 = (int)int64;
			// This overwrites the TURNPSI_M and ENDPSI_M values from the page 5 branch whenever
			// that branch set them.
			DCSETTINGS.put("TURNPSI_M",String.format("%d", iint64));
			
			int64 = intValue(arr.get(i).get(11));
			int64 = 256 * int64 + intValue(arr.get(i).get(10));
			iint64 = (int)int64;
			DCSETTINGS.put("ENDPSI_M",String.format("%d", iint64));

			// pages 16..22 hold the owner info text, pages separated by '#'
			String MYINFO = "";
			// Seven pages of 16 bytes are read. Zero bytes are skipped, and '#' is added between
			// pages but not after the last one.
			for( int iRow=16; iRow<=22;iRow++ )
			{
				i = iRow;
				String tmpInfo = "";
				for(int iCol=0; iCol<=15; iCol++)
				{
					if(intValue(arr.get(i).get(iCol)) > 0)
					{
						tmpInfo = String.format("%s", (char)intValue(arr.get(i).get(iCol)) );
						MYINFO += tmpInfo;
					}
				}
							
				if(iRow < 22)
				{
					MYINFO += "#";
				}
			}
			// Apostrophes are doubled so the text stays one SQL string literal.
			DCSETTINGS.put("MYINFO", String.format("'%s'", MYINFO.replace("'", "''")));

			sql = "Update DC_SETTINGS SET ";
			String strTempVal = "";
			StringBuilder builder = new StringBuilder();
			// HashMap order is unspecified, so the column order in the SET list varies between
			// runs. That does not change the result.
			for(String akey : DCSETTINGS.keySet())
		    {
		      String sTemp = DCSETTINGS.get(akey);
		      strTempVal = String.format(",%s=%s", akey, sTemp);
		      builder.append(strTempVal);
		    }
		    String DCSETTINGSTempVal = builder.toString();
		    if(DCSETTINGSTempVal.startsWith(","))
		    {
		    	DCSETTINGSTempVal = DCSETTINGSTempVal.replaceFirst(",", "");
		    }
		    sql += DCSETTINGSTempVal;	    
		    sql += String.format(" WHERE DCID=%d AND DCSERIALNO=%d", ModelID, SerialNo); //ModelID = DCID & Serno = DCSERIALNO	    
			sqlImportZXU.excuteUpdate(sql);
			// This is added after the UPDATE so it is never written as a column. It remains in the
			// static map for later readers.
			DCSETTINGS.put("MODELSERNO", String.valueOf(SerialNo));
		}else{
			strTemp = String.format("[Unknow error) SerialNo < 0 (SerialNo = %d)", SerialNo);
			Log.d(TAG, strTemp);
		}
	}
	
}
