package com.elvefen.diverlog.android.lite.menu.settings;

import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.HashMap;

public class SerialParser {
	private static String TAG = "SerialParser";

	private static SQLImportZXU sqlImportZXU;

	private ArrayList<ArrayList<String>> headerDataDC;

	static int ModelID;	
	static int SerialNo;

	static int LastEEPage;
	static int TimeOpt;
	static int UnitOpt;
	private static HashMap<String, String> DCSETTINGS;
	int CustUnit;
	int DateOpt;
	int To_MAXN2BG;
	String firmWareRev; 
	public  static HashMap<String, String> U_AddToDivesList_I300C(int[] bytes, int index) {
		int DayBegin = 0;
		HashMap<String, String> dt = new HashMap<String, String>();
		int dmode = (bytes[index + 1] / 16) & 0x07;
		int dReset = 0;
		int DiveNo = 0;
		int dMDI = 0;

		if (dmode < 2) {
			dReset = bytes[index + 2] / 0x80;
		}

		if ((dmode & 0x04) == 0x04) {
			DiveNo = (bytes[index + 2] / 16) * 10
					+ (bytes[index + 2] % 16);
			dMDI = 2;
		} else if ((dmode & 0x02) == 0x02) {
			DiveNo = ((bytes[index + 2] % 128) / 16) * 10
					+ (bytes[index + 2] % 16);

			if (DiveNo == 31){
				DayBegin = 1; 
				DiveNo=1; 
			}

			if (DiveNo > 24)
				DiveNo = 1;
			dMDI = 1;

		} else {
			DiveNo = ((bytes[index + 2] % 128) / 16) * 10
					+ (bytes[index + 2] % 16);
			
			if(DiveNo == 31 ){
				DayBegin=1;
				DiveNo=1;
			}
			if (DiveNo > 24)
				DiveNo = 1;

			dMDI = 0;
		}
		
		dt.put("DiveMode", String.format("%s", dMDI));
		dt.put("dmode", String.format("%s", dMDI));
		
		dt.put("DiveNo", String.format("%s", DiveNo));

		int mm = (bytes[index + 0] / 16)*10 + (bytes[index + 0] % 16);
		int ampm = ((bytes[index + 1] / 16) & 0x08)/8;
		
		int hh = (bytes[index + 1]/16 &0x01)*10 + (bytes[index + 1] % 16);

		int dd = bytes[index + 3] / 16  &0x1f;

		int yy = (bytes[index + 3] / 32)*16 + (bytes[index + 4] % 16);
		int mon = bytes[index + 4] / 16;
		int bb = (bytes[index + 6] & 0x0f)*256 + bytes[index + 5];
		int ee = bytes[index + 7]*16 + (bytes[index + 6] & 0xf0)/16;

		String Datestring = "";

		if (bb == 0 && ee == 0)
			dt = null;
		else {
			if(UnitOpt==1)
		        Datestring = String.format("%02d/%02d/%02d", mon, dd, yy);
		    else 
		        Datestring = String.format("%02d/%02d/%02d", dd,mon, yy);
	
		}
		if (dt != null)
		{

			if (DiveNo > 99 || yy > 50 || ee > LastEEPage  || ee < 164
					||bb > LastEEPage  || bb < 164 ) {
				dt=null;
			}

			else 
			{
				dt.put("Date", String.format("%04d/%02d/%02d", yy + 2000, mon, dd));
				
				String TimeString = "";
				if (TimeOpt == 1) {
					if (ampm == 1) {
						if (hh < 12) {
							int hh1;
							hh1 = hh + 12;
							dt.put("Time", String.format("%02d:%02d", hh1, mm));
						} else {
							dt.put("Time", String.format("%02d:%02d", hh, mm));
						}
						TimeString = String.format("%02d:%02d PM", hh, mm);
					} else {
						TimeString = String.format("%02d:%02d AM", hh, mm);
						if (hh == 12)
							hh = 0;
						
						dt.put("Time", String.format("%02d:%02d", hh, mm));
					}
				} 
				else {
					if (ampm == 1 && hh < 12)
						hh = hh + 12;

					if (ampm == 0 && hh == 12)
						hh = 0;
					
					TimeString = String.format("%02d:%02d", hh, mm);
					dt.put("Time",  TimeString);
				}
				dt.put("SA",  String.format("%s", bb));
				dt.put("EA",  String.format("%s", ee));
				int IsNewDay=DayBegin;
				dt.put("IsNewDay", String.format("%s", IsNewDay));
				dt.put("diveTime", TimeString);
				dt.put("diveDate", Datestring);

				if (dReset==1)
				{
					String.format(
							"%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)", Datestring, TimeString, bb, ee, DiveNo, To_DiveMode( Integer.parseInt(dt
									.get("DiveMode"))));
					
					dt.put("Status", "Reset");
				}
				else
				{
					String.format(
							"%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s", Datestring, TimeString, bb, ee, DiveNo, To_DiveMode(Integer.parseInt(dt
									.get("DiveMode"))));
					
					dt.put("Status", "");
				}
			}
		}

		return dt;
	}
		protected void U_SaveSettings_4T_I300C(ArrayList<ArrayList<String>> arr) {
		DCSETTINGS = new HashMap<String, String>();

		int page = 0;
	ArrayList<String> recvPackage =arr.get(page);
	        // Serial number is stored as three BCD bytes
	        SerialNo = ((intValue(recvPackage.get(10)) / 16)) * 10 + (intValue(recvPackage.get(10)) % 16);
	        SerialNo = SerialNo * 100 + ((intValue(recvPackage.get(11)) / 16)) * 10 + (intValue(recvPackage.get(11)) % 16);
	        SerialNo = SerialNo * 100 + ((intValue(recvPackage.get(12)) / 16)) * 10 + (intValue(recvPackage.get(12)) % 16);

	        if (SerialNo > 0)
	        {
	            String sql = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", ModelID, SerialNo);
	            Cursor rs = sqlImportZXU.rawQuery(sql);
	            
	            if (rs.getCount() == 0)
	            {
	                sql = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)",
		                                String.format("%d", ModelID), String.format("%d", SerialNo));

	                sqlImportZXU.excuteUpdate(sql);
	                System.out.println("insert new DC_SETTINGS row into DB");
	            }
	            rs.close();
	     
	            DCSETTINGS.put("RESERVED4", "0");
	            DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", firmWareRev.replaceAll("'", "")));
	            
	            DCSETTINGS.put("ALTTIME", "0");
	            
	            page = 5; 
	            recvPackage=arr.get(page);

	                int UserFlag = intValue(recvPackage.get(8));

	                int HOUR = (1 & UserFlag);
	                int AUDIBLEALARM = (2 & UserFlag) / 2;
	                int DATES = (4 & UserFlag) / 4;
	                int UNITS = (8 & UserFlag) / 8;
	                int WATER =  (32 & UserFlag) / 32;
	                int CONSERVE =  (64 & UserFlag) / 64;
	                int H2OACT = (128 & UserFlag) / 128;

	                DCSETTINGS.put("HOUR", String.format("%d", HOUR));
	                DCSETTINGS.put("AUDIBLEALARM", String.format("%d", AUDIBLEALARM));
	                DCSETTINGS.put("DATES", String.format("%d", DATES));
	                DCSETTINGS.put("UNITS", String.format("%d", UNITS));
	                DCSETTINGS.put("H2OACT", String.format("%d", H2OACT));
	                DCSETTINGS.put("CONSERVE", String.format("%d", CONSERVE));
	                DCSETTINGS.put("WATER", String.format("%d", WATER));

	                int MAXDEPTH = 165 *2;
	                int MAXDEPTH_M = 100;
	                int DEPTH1ALARM = 0;
	                int DEPTH2ALARM = 0;
	                int DEPTH3ALARM = 0;

	                DCSETTINGS.put("MAXDEPTH", String.format("%d", MAXDEPTH));
	                DCSETTINGS.put("MAXDEPTH_M", String.format("%d", MAXDEPTH_M));
	                DCSETTINGS.put("DEPTH1ALARM", String.format("%d", DEPTH1ALARM));
	                DCSETTINGS.put("DEPTH2ALARM", String.format("%d", DEPTH2ALARM));
	                DCSETTINGS.put("DEPTH3ALARM", String.format("%d", DEPTH3ALARM));

	                long raw;
	                raw = intValue(recvPackage.get(1));
	                raw = 16 * raw + (intValue(recvPackage.get(0)) / 16);
	                if (UNITS == 0)
	                {
	                    MAXDEPTH = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH", String.format("%d", MAXDEPTH));
	                }
	                else
	                {
	                    MAXDEPTH_M = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH_M", String.format("%d", MAXDEPTH_M));
	                }
	                raw = intValue(recvPackage.get(3));
	                raw = 16 * raw + (intValue(recvPackage.get(2)) / 16);
	                if (raw > 0)
	                {
	                    DEPTH1ALARM = 1;
	                    DCSETTINGS.put("DEPTH1ALARM", String.format("%d", DEPTH1ALARM));
	                }
	                if (UNITS == 0)
	                {
	                    int MAXDEPTH1 = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH1", String.format("%d", MAXDEPTH1));
	                }
	                else
	                {
	                    int MAXDEPTH1_M = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH1_M", String.format("%d", MAXDEPTH1_M));
	                }
	                raw = intValue(recvPackage.get(5));
	                raw = 16 * raw + (intValue(recvPackage.get(4)) / 16);
	                if (raw > 0)
	                {
	                    DEPTH2ALARM = 1;
	                    DCSETTINGS.put("DEPTH2ALARM", String.format("%d", DEPTH2ALARM));
	                }
	                if (UNITS == 0)
	                {
	                    int MAXDEPTH2 = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH2", String.format("%d", MAXDEPTH2));
	                }
	                else
	                {
	                    int MAXDEPTH2_M = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH2_M", String.format("%d", MAXDEPTH2_M));
	                }
	                raw = intValue(recvPackage.get(7));
	                raw = 16 * raw + (intValue(recvPackage.get(6)) / 16);
	                if (raw > 0)
	                {
	                    DEPTH3ALARM = 1;
	                    DCSETTINGS.put("DEPTH3ALARM", String.format("%d", DEPTH3ALARM));
	                }
	                if (UNITS == 0)
	                {
	                    int MAXDEPTH3 = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH3", String.format("%d", MAXDEPTH3));
	                }
	                else
	                {
	                    int MAXDEPTH3_M = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH3_M", String.format("%d", MAXDEPTH3_M));
	                }

	                raw = intValue(recvPackage.get(14));
	                int EDT = (int)raw;
	                DCSETTINGS.put("EDT", String.format("%d", EDT));

	                UnitOpt = Utilities.Inverse(UNITS);
	                TimeOpt = Utilities.Inverse(HOUR);
	                DateOpt = UnitOpt;
	                CustUnit = UNITS;

	                raw = intValue(recvPackage.get(9)) % 16;
	                if (raw > To_MAXN2BG) raw = To_MAXN2BG;
	                int MAXNIBG = (int)raw;
	                DCSETTINGS.put("MAXNIBG", String.format("%d", MAXNIBG));

	                raw = intValue(recvPackage.get(12));
	                int BACKLIGHT = (int)raw % 16;
	                DCSETTINGS.put("BACKLIGHT", String.format("%d", BACKLIGHT));
	                raw = raw / (long)16;

	                int UserFlag2 = (int)raw;
	                int DEEPSTOP = (int)raw & 1;
	                int EDTALARM = ((int)raw & 4) / 4;

	                DCSETTINGS.put("DEEPSTOP", String.format("%d", DEEPSTOP));
	                DCSETTINGS.put("EDTALARM", String.format("%d", EDTALARM));
	                
	                raw = intValue(recvPackage.get(10));
	                int DTR = (int)raw;
	                DCSETTINGS.put("DTR", String.format("%d", DTR));
	                
	                raw = intValue(recvPackage.get(11));
	                int PO2 = (int)raw;
	                DCSETTINGS.put("PO2", String.format("%d", PO2));

	                raw = intValue(recvPackage.get(13)) % 16;
	                if (raw > 2) raw = 2;
	                int SAFETYTIME = 0;
	                if (raw == 2) SAFETYTIME = 255;                        
	                else if (raw == 1)
	                {
	                    if ((UserFlag2 & 2) != 2) SAFETYTIME = 1;          
	                    else SAFETYTIME = 2;                            
	                }
	                else SAFETYTIME = 0;                                   
	                DCSETTINGS.put("SAFETYTIME", String.format("%d", SAFETYTIME));
	                
	                raw = intValue(recvPackage.get(13)) / 16;
	                if (UNITS == 0)
	                {
	                    int SAFETYDEPTH = (int)raw;
	                    DCSETTINGS.put("SAFETYDEPTH", String.format("%d", SAFETYDEPTH));
	                }
	                else
	                {
	                    int SAFETYDEPTH_M = (int)(raw + 3);
	                    DCSETTINGS.put("SAFETYDEPTH_M", String.format("%d", SAFETYDEPTH_M));
	                }
	                raw = intValue(recvPackage.get(15));
	                int DIVESAMPLE = (int)raw;
	                DCSETTINGS.put("DIVESAMPLE", String.format("%d", DIVESAMPLE));

	                // Page 6                 
	                page = 6; recvPackage=arr.get(page);
	                int Tothr = intValue(recvPackage.get(1));
	                Tothr = Tothr * 256 + intValue(recvPackage.get(0));
	                
	                int TotMin = intValue(recvPackage.get(2));
	                int TotSec = intValue(recvPackage.get(3));
	                int TotDives = intValue(recvPackage.get(5));
	                
	                TotDives = TotDives * 256 + intValue(recvPackage.get(4));
	                float MinTemp = intValue(recvPackage.get(6));
	                raw = intValue(recvPackage.get(9));
	                raw = 16 * raw + (intValue(recvPackage.get(8)) / 16);
	                
	                float HistoryMaxDepth = raw;

	                DCSETTINGS.put("TOTMIN", String.format("%d", TotMin));
	                DCSETTINGS.put("TOTHR", String.format("%d", Tothr));
	                DCSETTINGS.put("TOTSEC", String.format("%d", TotSec));

	                DCSETTINGS.put("TOTDIVES", String.format("%d", TotDives));
	                DCSETTINGS.put("MINTEMP", String.format("%f", MinTemp).replace(',', '.'));
	                DCSETTINGS.put("HISTORYMAXDEPTH", String.format("%f", HistoryMaxDepth).replace(',', '.'));
	                
	                String x = "Update DC_SETTINGS SET ";

	                StringBuilder stFiscales = new StringBuilder();

	                for (String key : DCSETTINGS.keySet()) {
	                	String value = DCSETTINGS.get(key);
	                	 stFiscales.append(String.format(",%s=%s", key, value));
	                }
		
	                String strFickal = stFiscales.toString();
	                if(strFickal.startsWith(",")){
	                	strFickal = strFickal.replaceFirst(",", "");
	                }

	                x = x.concat(strFickal);
	                
	                String y = String.format(" WHERE DCID=%d AND DCSERIALNO=%d", ModelID, SerialNo);
	                x = x.concat(y);

	                sqlImportZXU.excuteUpdate(x);
	          
	            DCSETTINGS.put("MODELSERNO", String.valueOf(SerialNo));
	        }
	        else
	        	Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
	}  
	public ArrayList<ArrayList<String>> U_WriteSettings_4T_I300C(Boolean multipleDevice, HashMap<String, String> dicUpdateSetting, String DCSERIALNO, int modelID){
		ArrayList<ArrayList<String>> arrayData = this.headerDataDC;
		HashMap<String, String> scripts = new HashMap<String, String>();
		
		if(dicUpdateSetting == null){
			return arrayData;
		}
		
		scripts = dicUpdateSetting;
		
		this.updateTable("DC_SETTINGS", scripts, String.format(" WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO));

		String sql = String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO);
		
		HashMap<String, String> rs = this.queryDBWithOneRecord(sql);
		
		if(rs.size() == 0) return arrayData;
		
		long raw;
		int UNITS = this.intForColumn(rs, "UNITS");
		if (UNITS == 0)
        {
            raw = intForColumn(rs, "MAXDEPTH");
            this.DataSendWithPage(5, arrayData, 0, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 1, (int)(raw * 16) / 256);
            
            raw = intForColumn(rs, "MAXDEPTH1");
            this.DataSendWithPage(5, arrayData, 2, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 3, (int)(raw * 16) / 256);
            
            raw = intForColumn(rs, "MAXDEPTH2");
            this.DataSendWithPage(5, arrayData, 4, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 5, (int)(raw * 16) / 256);
            raw = intForColumn(rs, "MAXDEPTH3");
            this.DataSendWithPage(5, arrayData, 6, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 7, (int)(raw * 16) / 256);

        }
        else
        {
            raw = intForColumn(rs, "MAXDEPTH_M");
            this.DataSendWithPage(5, arrayData, 0, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 1, (int)(raw * 16) / 256) ;
            raw = intForColumn(rs, "MAXDEPTH1_M");
            this.DataSendWithPage(5, arrayData, 2, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 3, (int)(raw * 16) / 256) ;
            raw = intForColumn(rs, "MAXDEPTH2_M");
            this.DataSendWithPage(5, arrayData, 4, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 5, (int)(raw * 16) / 256) ;
            raw = intForColumn(rs, "MAXDEPTH3_M");
            this.DataSendWithPage(5, arrayData, 6, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 7, (int)(raw * 16) / 256) ;

        }

        // a value of -1 reads the current byte without writing it
        raw = this.DataSendWithPage(5, arrayData, 8, -1) / 16;
        raw = (raw & 1) * 16;
        raw |= this.intForColumn(rs, "HOUR");
        
        raw |= Utilities.Inverse(this.intForColumn(rs, "AUDIBLEALARM")) * 2;
        raw |= this.intForColumn(rs, "DATES") * 4;
        raw |= this.intForColumn(rs, "UNITS") * 8;
        raw |= this.intForColumn(rs, "WATER") * 32;
        raw |= this.intForColumn(rs, "CONSERVE") * 64;
        raw |= this.intForColumn(rs, "H2OACT") * 128;
        this.DataSendWithPage(5, arrayData, 8, (int)raw);

        raw = intForColumn(rs, "MAXNIBG");
        this.DataSendWithPage(5, arrayData, 9, (int)raw);

        raw = intForColumn(rs, "DTR");
        this.DataSendWithPage(5, arrayData, 10, (int)raw);

        long flags = 0;
        flags |= intForColumn(rs, "DEEPSTOP");
        raw = intForColumn(rs, "SAFETYTIME");
        if (raw == 255) raw = 0;                    
        else if (raw == 2) raw = 1;                 
        else raw = 0;                               
        flags = flags | 2 * raw;
        raw = intForColumn(rs, "EDTALARM");
        this.DataSendWithPage(5, arrayData, 12, (int)(flags | 4 * raw) * 16 + intForColumn(rs, "BACKLIGHT") % 16);

        raw = intForColumn(rs, "SAFETYTIME");
        if (raw == 255) raw = 2;                         
        else if (raw == 2) raw = 1;                  
        else if (raw == 1) raw = 1;                  
        else raw = 0;                               
        flags = raw;
        if (UNITS == 0) raw = intForColumn(rs, "SAFETYDEPTH");
        else raw = intForColumn(rs, "SAFETYDEPTH_M") - 3;
        this.DataSendWithPage(5, arrayData, 13, (int)(16 * raw + flags));

        raw = intForColumn(rs, "EDT");
        this.DataSendWithPage(5, arrayData, 14, (int)raw);

        raw = intForColumn(rs, "DIVESAMPLE");
        this.DataSendWithPage(5, arrayData, 15, (int)raw);

		int cs = 0;
		int i=0;
		for (i = 0; i <= 15; i++)
		{
		    cs = cs + this.DataSendWithPage(5, arrayData, i, -1);
		}
		
		this.DataSendWithPage(5, arrayData, 16, cs % 256);
		return arrayData;
	}
}
