package com.elvefen.diverlog.android.lite.menu.settings;

import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SerialParser
{
	static int ModelID;
	static int TimeOpt;
	static int UnitOpt;
	private ArrayList<ArrayList<String>> headerDataDC;
	
	public ArrayList<ArrayList<String>> U_WriteSettings_4T_SAGE(Boolean multipleDevice, HashMap<String, String> dicUpdateSetting, String DCSERIALNO, int modelID){
		ArrayList<ArrayList<String>> A1 = null;
		int I1,I2,I3,I4, I5, ChkSum1;
		int B2,B3,B4,B5,B6,B7,B8, Tmp1, Tmp2;
		long L1,L2,L3,R1;
		
		A1 = headerDataDC; 
		HashMap<String, String> rs = new HashMap<String, String>();
		
		if (dicUpdateSetting == null) {
			return A1;
		}
		
		HashMap<String, String> PairList = dicUpdateSetting;
		String sqlcmd = String.format(" WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO);
		updateTable("DC_SETTINGS", PairList, sqlcmd);
		
		String sql = String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO);
		rs = queryDBWithOneRecord(sql);
		if(rs.size() == 0) {
			return A1;
		}
		if(!Utilities.isLiteVersion){
			//Units							
			
			I5 = intForColumn(rs, "UNITS");

			//Max depth
			L1 = intForColumn(rs, "MAXDEPTH");
			L1 *= 16;
			L2 = (int)L1 % 0x100;
			DataSendWithPage(5,A1,0,(int)L2);
			L2 = (int)L1 / 256;
			DataSendWithPage(5,A1,1,(int)L2);

			//TurnPress
			L1 = intForColumn(rs, "TURNPSI");
			L2 = L1 % 0x100;
			DataSendWithPage(5,A1,4,(int)L2);
			L2 = L1 / 256;
			DataSendWithPage(5,A1,5,(int)L2);

			//EndPress 
			L1 = intForColumn(rs, "ENDPSI");
			
			L2 = L1 % 0x100;
			DataSendWithPage(5,A1,6,(int)L2);
			L2 = L1 / 256;
			DataSendWithPage(5,A1,7,(int)L2);
			
			//Alarm
			L1 = intForColumn(rs, "FREEALARM");
			L1 = L1 | intForColumn(rs, "RTIALARM");
			L2 = L1;
			DataSendWithPage(5,A1,14,(int)L2);

			// Flags: hour, audible alarm, dates, units, conserve, water; bits 4 and 5 are kept from the page
			Tmp1 = DataSendWithPage(5,A1,8,-1);
			B2 = intForColumn(rs, "HOUR");
			B3 = Utilities.Inverse(intForColumn(rs,"AUDIBLEALARM"));
			B4 = intForColumn(rs,"DATES");
			B5 = I5;
			B6 = (int)((Tmp1 & 0x10) / 16);
			B7 = (int)((Tmp1 & 0x20) / 32);
			B8 = intForColumn(rs,"CONSERVE");
			Tmp2 = intForColumn(rs,"WATER");
			B2 = B2 | (B3 * 2) | (B4 * 4) | (B5 * 8) | (B6 * 16) | (B7 * 32) | (B8 * 64) | (Tmp2 * 128);
			
			B2 = DataSendWithPage(5,A1,8,B2);
			
			B3 = intForColumn(rs,"BACKLIGHT");
			B4 = intForColumn(rs, "MAXNIBG");
			B3 = (B3 * 16) + B4;
			Tmp2 = DataSendWithPage(5,A1,9,B3);
			
			Tmp2 = DataSendWithPage(5,A1,10,intForColumn(rs, "DTR"));
			
			L1 = 0;				
			if (ModelID == 6887){
				L1 = L1 | (intForColumn(rs, "NDL") * 2);
			}
			else{
				L1 = L1 | (intForColumn(rs, "DEEPSTOP") & 0x01);
			}
			L1 = L1 * 16;
			
			L2 = intForColumn(rs, "SAFETYTIME") / 16;
			if (L2 > 3) {L2 =3;}
			if (ModelID==6976 || ModelID==6987 || ModelID==6990 || ModelID==7071){
				if (L2 == 3) {L2 = 2;}
				L1 = L1 + ((int)L2 & 0xF);
			}else{
				L1 = L1 + ((int)L2 & 0xF);
			}
			
			Tmp2 = DataSendWithPage(5,A1,12,(int)L1);

			//Safety stop time and depth
			L1 = (intForColumn(rs, "SAFETYTIME") & 0x0F)*16;
			if (I5 == 0){
				L2 = intForColumn(rs, "SAFETYDEPTH");
			}else{
				L2 = intForColumn(rs, "SAFETYDEPTH_M") - 3;
			}
			L1 = L1 + ((int)L2 & 0xF);
			Tmp2 = DataSendWithPage(5,A1,13,(int)L1);

			Tmp2 = DataSendWithPage(5,A1,15,intForColumn(rs, "DIVESAMPLE"));
			
			Tmp1 = intForColumn(rs, "ALLFLAG");
			B2 = (int)Tmp1 & 1;
			B3 = (int)((Tmp1 & 2) / 2);
			B4 = (int)((Tmp1 & 4) / 4);
			B5 = (int)((Tmp1 & 8) / 8);
			B6 = (int)((Tmp1 & 0x10) / 16);
			B7 = Tmp2 = DataSendWithPage(5,A1,14,-1); B7 = (int)((B7 & 0x20) / 32);
			B8 = (int)((Tmp2 & 0x40) / 64);
			Tmp1 = (int)((Tmp2 & 0x80) / 128);
			
			Tmp2 = 0; 
			Tmp2 += Tmp1; Tmp2 *= 2;
			Tmp2 += B8; Tmp2 *= 2;
			Tmp2 += B7; Tmp2 *= 2;
			Tmp2 += B6; Tmp2 *= 2;
			Tmp2 += B5; Tmp2 *= 2;
			Tmp2 += B4; Tmp2 *= 2;
			Tmp2 += B3; Tmp2 *= 2;
			Tmp2 += B2;
			
			Tmp1 = DataSendWithPage(5,A1,14,Tmp2);
			
			Tmp2 = (int)(L2/100);
			Tmp2 = DataSendWithPage(5,A1,3,Tmp2);
			R1 = L2 % 100; 
			Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
			Tmp2 = DataSendWithPage(5,A1,2,Tmp2);
			
			//CheckSUM
			ChkSum1 = 0;
			for (I4 = 0; I4 <= 15; I4++){
				ChkSum1 += DataSendWithPage(5,A1, I4,-1);
			}
			ChkSum1 = (int)(ChkSum1 % 256);
			Tmp2 = DataSendWithPage(5,A1,16,ChkSum1);
			
			// ************  PAGE 6
			//NormalSetPoint
			Tmp2 = (int)(intForColumn(rs, "NORMALSETP"));
			
			Tmp2 = (int)(Tmp2 % 0x100);
			
			DataSendWithPage(6,A1,14,Tmp2);
			
			Tmp2 = (int)(intForColumn(rs, "NORMALSETP") / 0x100);
			DataSendWithPage(6,A1,15,Tmp2);
			
			ChkSum1 = 0;
			for (I2 = 0; I2 <= 15; I2++){
				Tmp2 = DataSendWithPage(6,A1,I2,-1);
				ChkSum1 += Tmp2;
			}			
			ChkSum1 = (int)(ChkSum1 % 256);
			Tmp2 = DataSendWithPage(6,A1,16,ChkSum1);
			
			if(multipleDevice == false) {
				Tmp1 = intForColumn(rs, "TID1");
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,2,Tmp2);
				
				Tmp1 = Tmp1/100;
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,1,Tmp2);
				
				R1 = Tmp1 / 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,0,Tmp2);
				
				Tmp1 = intForColumn(rs, "TID2");
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,5,Tmp2);
				
				Tmp1 = Tmp1/100;
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,4,Tmp2);
				
				R1 = Tmp1 / 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,3,Tmp2);
				
				//TID3
				Tmp1 = intForColumn(rs, "TID3");
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,8,Tmp2);
				
				Tmp1 = Tmp1/100;
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				
				Tmp2 = DataSendWithPage(7,A1,7,Tmp2);
				
				R1 = Tmp1 / 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,6,Tmp2);
				
				//TID4
				Tmp1 = intForColumn(rs, "TID4");
				
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				
				Tmp2 = DataSendWithPage(7,A1,12,Tmp2);
				
				Tmp1 = Tmp1/100;
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				
				Tmp2 = DataSendWithPage(7,A1,11,Tmp2);
				
				R1 = Tmp1 / 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,10,Tmp2);
				
				//Tank flags
				B2 = 0;
				
				B2 = B2 + (intForColumn(rs, "TANK1ON") * 2);
				B2 = B2 + (intForColumn(rs, "TANK2ON") * 4);
				B2 = B2 + (intForColumn(rs, "TANK3ON") * 8);
				B2 = B2 + (intForColumn(rs, "TANK4ON") * 16);
				
				Tmp2 = DataSendWithPage(7,A1,9,B2);
				
				//CheckSum 
				ChkSum1 = 0;
				for (I2 = 0; I2 <= 15; I2++){
					ChkSum1 += DataSendWithPage(7,A1,I2,-1);
				}
				
				ChkSum1 = (int)(ChkSum1 % 256);
				Tmp2 = DataSendWithPage(7,A1,16,ChkSum1);
				
			}
			
			//Page 08
			L1 = intForColumn(rs, "SCDT");
			L2 = L1 % 60;
			L3 = L2 / 10 * 16 + L2 % 10;
			Tmp2 = DataSendWithPage(8,A1,0,(int)L3);
			
			L2 = L1 / 60;
			L3 = L2 / 10 * 16 + L2 % 10;
			Tmp2 = DataSendWithPage(8,A1,1,(int)L3);
			
			L1 = intForColumn(rs, "MAXDEPTH1");
			L1 *= 16;
			L2 = (int)L1 % 0x100;
			L3 = DataSendWithPage(8,A1,2,(int)L2);
			L2 = (int)L1 / 256;
			L3 = DataSendWithPage(8,A1,3,(int)L2);
			
			L1 = intForColumn(rs, "MAXDEPTH2");
			L1 *= 16;
			L2 = (int)L1 % 0x100;
			L3 = DataSendWithPage(8,A1,4,(int)L2);
			L2 = (int)L1 / 256;
			L3 = DataSendWithPage(8,A1,5,(int)L2);
			
			L1 = intForColumn(rs, "MAXDEPTH3");
			L1 *= 16;
			L2 = (int)L1 % 0x100;
			L3 = DataSendWithPage(8,A1,6,(int)L2);
			L2 = (int)L1 / 256;
			L3 = DataSendWithPage(8,A1,7,(int)L2);
			
			Tmp2 = DataSendWithPage(8,A1,8,intForColumn(rs, "PO2"));
			Tmp2 = DataSendWithPage(8,A1,9,intForColumn(rs, "PO2GAS2"));
			Tmp2 = DataSendWithPage(8,A1,10,intForColumn(rs, "PO2GAS3"));
			Tmp2 = DataSendWithPage(8,A1,11,intForColumn(rs, "PO2GAS4"));
			
			Tmp2 = DataSendWithPage(8,A1,12,intForColumn(rs, "DIMTIME"));
			Tmp2 = DataSendWithPage(8,A1,13,intForColumn(rs, "DIMLEVEL"));
			Tmp2 = DataSendWithPage(8,A1,15,intForColumn(rs, "RESERVED1"));
			
			ChkSum1 = 0;
			for (I2 = 0; I2 <= 15; I2++){
				L1 = DataSendWithPage(8,A1,I2,-1);
				ChkSum1 += L1;
			}
			
			ChkSum1 = (int)(ChkSum1 % 256);
			Tmp2 = DataSendWithPage(8,A1, 16,ChkSum1);
			
			//Page 11
			L1 =   intForColumn(rs, "MAXDEPTH_M");
			L3 = (int)(L1 % 16) * 16;
			L3 = DataSendWithPage(11,A1,0,(int)L3);
			L1 = (int)L1/16;
			L3 = DataSendWithPage(11,A1,1,(int)L1);
			
			L1 = intForColumn(rs, "MAXDEPTH1_M");
			L3 = (int)(L1 % 0x10) * 0x10;
			L3 = DataSendWithPage(11,A1,2,(int)L3);
			L1 = (int)(L1 / 16);
			L3 = DataSendWithPage(11,A1,3,(int)L1);
			
			
			L1 = intForColumn(rs, "MAXDEPTH2_M");
			L3 = (int)(L1 % 16) * 16;
			L3 = DataSendWithPage(11,A1,4,(int)L3);
			L1 = (int)(L1 / 16);
			L3 = DataSendWithPage(11,A1,5,(int)L1);
			
			L1 = intForColumn(rs, "MAXDEPTH3_M");
			L3 = (int)(L1 % 16) * 16;
			L3 = DataSendWithPage(11,A1,6,(int)L3);
			L1 = (int)(L1 / 16);
			L3 = DataSendWithPage(11,A1,7,(int)L1);
			
			L1 = intForColumn(rs, "TURNPSI_M");
			L3 = (int)(L1 % 0x100);
			L3 = DataSendWithPage(11,A1,8,(int)L3);
			L1 = (int)(L1 / 0x100);
			L3 = DataSendWithPage(11,A1,9,(int)L1);
			
			L1 = intForColumn(rs, "ENDPSI_M");
			L3 = (int)(L1 % 0x100);
			L3 = DataSendWithPage(11,A1,10,(int)L3);
			L1 = (int)(L1 / 0x100);
			L3 = DataSendWithPage(11,A1,11,(int)L1);
			
			L1 = intForColumn(rs, "DIMTIME");
			L3 = DataSendWithPage(11,A1,12,(int )L1);
			
			L1 = intForColumn(rs, "DIMLEVEL");
			L3 = DataSendWithPage(11,A1,13,(int )L1);
			L1 = intForColumn(rs, "RESERVED1");
			L3 = DataSendWithPage(11,A1,14,(int )L1);
			L1 = intForColumn(rs, "RESERVED1");
			L3 = DataSendWithPage(11,A1,15,(int )L1);				
			
			ChkSum1 = 0;
			for (I2 = 0; I2 <= 15; I2++){
				ChkSum1 += DataSendWithPage(11,A1,I2,-1);
			}
			
			ChkSum1 = (int)(ChkSum1 % 256);
			Tmp2 = DataSendWithPage(11,A1, 16,ChkSum1);
		}
		
		if(multipleDevice == false) {
			// clear the info pages
			I3 = 22;
			if (ModelID==6982){
				I3 = 25;
			}
			for (I1 = 16; I1 <= I3; I1++){
				for (I2 = 0; I2 <= 16; I2++){
					Tmp2 = DataSendWithPage(I1,A1, I2,0);
				}
			}
			
			ArrayList<String> MyInfo = new ArrayList<String>(Arrays.asList((rs.get("MYINFO").toString()).split("#")));
			if (MyInfo.size() > 0)
			{
				for (I1 = 16; I1 <= I3; I1++){
					String str;
					try {
						str = MyInfo.get(I1 - 16).trim();
					}
					catch(Exception ex) {
						str = " ";
					}
					for (int k = 0;k < str.length();k++){
						int val = (int)str.charAt(k);
						DataSendWithPage(I1, A1, k, val);
					}
					ChkSum1 = 0;
					for (I2 = 0 ; I2 <= 15; I2++){
						ChkSum1 += DataSendWithPage(I1, A1, I2, -1);
					}
					
					ChkSum1 = (int)(ChkSum1 % 256);					
					Tmp2 = DataSendWithPage(I1, A1, 16, ChkSum1);
				}			
			}
		}
		
		return A1;		
	}
	
	public static HashMap<String, String> U_4T_AddToDivesList_PROLUS_X(int[] arrPage, int offset){
		int DiveNo = 0, yy = 0, mon = 0, dd = 0, hh = 0, mm = 0, bb = 0, ee = 0, ampm = 0, IsNewDay, IsResetDive = 0;
		String DiveTime;
		HashMap<String, String> dic;
		Map<String, String> Dic = new HashMap<String, String>();
		int SA, EA;
		String Str1 = "";
		boolean Found = false;
		for (int I1 = 0; I1 <= 15; I1++){
			if (arrPage[offset + I1] != 0){
				Found = true;
			}
			if (Found == true){
				break;
			}
		}
		
		if (Found == false){
			return null;
		}
		
		DiveTime = "";
		SA = 0;
		EA = 0;
		
		if (ModelID == 6982){
			int dmode = arrPage[offset + 3] & 3;
			if(dmode > 1){
				return null;
			}
			mm = (int)(arrPage[offset + 0] / 16) * 10 + (arrPage[offset + 0] % 16);
			hh = (int)((arrPage[offset + 1] / 16) & 1) * 10 + (arrPage[offset + 1] % 16);
			if (dmode != 2){
				IsResetDive = (int)(arrPage[offset + 2] / 128);
			}else{
				IsResetDive = 0;
			}
			Dic.put("DiveMode", String.format("%s",  dmode));
			DiveNo = arrPage[offset + 2] & 0x7F;
			Dic.put("DiveNo", String.format("%s",DiveNo));
			ampm = (int)(arrPage[offset + 1] / 128);
			
			dd = arrPage[offset + 9];
			mon = arrPage[offset + 8];
			yy = arrPage[offset + 10];
			
			bb = arrPage[offset + 4];
			bb = arrPage[offset + 5]*256 +bb;
					
			ee = arrPage[offset + 6];
			ee = arrPage[offset + 7]*256 +ee;

			int NumberOfPages = arrPage[offset + 13] * 256 + arrPage[offset + 12] - 0x1000 + 1;

			SA = bb *16;
			EA = SA + NumberOfPages - 1;
			System.out.println(String.format("Page =%s -- SA =%s  -- EA =%s  ", offset, SA, EA));
		}
		
		if (bb==0 && ee==0){
			return null;
		}
		String DiveDate = "";
		
		if (SerialParser.UnitOpt==1){
			DiveDate = String.format("%02d/%02d/%02d", mon, dd, yy);
		}else{
			DiveDate = String.format("%02d/%02d/%02d", dd, mon, yy);
		}
			
		if (DiveNo > 3840){
			return null;
		}
		
		Dic.put("Date", String.format("%04d/%02d/%02d",yy + 2000, mon, dd));
		
		if (SerialParser.TimeOpt == 1){
			if (ampm ==1){
				if (hh < 12){
					Dic.put("Time", String.format("%02d:%02d", hh + 12, mm));
				}else{
					Dic.put("Time", String.format("%02d:%02d", hh, mm));
				}
				DiveTime = String.format("%02d:%02d PM", hh, mm);
			}else{//ampm = 0 => am 
				DiveTime = String.format("%02d:%02d AM", hh, mm);
				if (hh == 12){
					hh = 0;
				}
				Dic.put("Time", String.format("%02d:%02d", hh, mm));
			}
		}else{
			if (ampm==1 && hh < 12){
				hh = hh + 12;
			}
			if (ampm==0 && hh==12){
				hh=0;
			}
			DiveTime = String.format("%02d:%02d",hh, mm);
		
			Dic.put("Time", DiveTime);
		}
		
		Dic.put("SA", String.format("%s",SA));
		Dic.put("EA", String.format("%s",EA));
		
		IsNewDay = 0;
		
		Dic.put("IsNewDay",String.format("%s",IsNewDay));
		Dic.put("diveTime", DiveTime);
		Dic.put("diveDate", DiveDate);
		
		if (IsResetDive == 1){
			Str1 = String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)", DiveDate, DiveTime, bb, ee, DiveNo, To_DiveMode(Integer.parseInt(Dic.get("DiveMode"))));
			Dic.put("Status", "Reset");
		}else{
			Str1 = String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s", DiveDate, DiveTime, bb, ee, DiveNo, To_DiveMode(Integer.parseInt(Dic.get("DiveMode"))));
			Dic.put("Status", "");
		}				
		dic = (HashMap<String, String>) Dic;
		
		return dic;
	}
}
