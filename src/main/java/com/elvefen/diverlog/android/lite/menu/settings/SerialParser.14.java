package com.elvefen.diverlog.android.lite.menu.settings;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SerialParser {

	private static HashMap<String, String> DCSETTINGS;
	
	private static SQLImportZXU sqlImportZXU;
	
	static int ModelID;
	static int SerialNo;
	String firmWareRev;
	static int LastEEPage;
	int To_MAXN2BG;
	
		public Boolean U_ConvertData_4T_PROLUS_X(ArrayList<String> arr,ArrayList<HashMap<String, String>> DiveRecArr,int n,int LastEE,ArrayList<String> addressArr) {
			HashMap<String, String> diveSettingParams = new HashMap<String, String>();
			HashMap<String, String> detailParams = new HashMap<String, String>();
			HashMap<String, String> diveDataParams = new HashMap<String, String>();
			
			int ev = 0;
			
			int p=0;
			
			LastEEPage=LastEE;
			
			long SSec=0;
			Boolean IsFree=false;

			Boolean IsFreeDive=false;
			
			int GASONOFF_FLAG=0;
			
			int FirstEEpage = 0;
			
			long MaxPage	= LastEEPage + 1;
			
			HashMap<String, String> diveRec =DiveRecArr.get(n);
			
			int SA=intValue(diveRec.get("SA"));
			int EA =intValue(diveRec.get("EA"));
			
			int SnapShot=0;
			
			int SAFETYTIME=0;
			
			double SPSI=0;
			double NEWSPSI=0;
			double EPSI=0;
			
			double SPSI2=0;
			double EPSI2=0;

			double SPSI3=0;
			double EPSI3=0;

			double SPSI4=0;
			double EPSI4=0;
			
			int UserFlag;
			int UserFlag2;
			
			int FirstSPSI=0;
			int ev2=0;

			int CurrLTDNo = 0;
			int DiveID=0;
			
			HashMap<String, String> hs =queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");
			if (hs.size()>0){
  			 	CurrLTDNo = intForColumn(hs,"MAXLIFETIMEDIVENO") + 1;
  			 	DiveID = intForColumn(hs,"MAXDIVEID") + 1;
	    	}
  			if (CurrLTDNo == 0) CurrLTDNo = 1;
  			if (DiveID == 0) DiveID = 1;  		    	

  			int LIFETIMEDIVENO = CurrLTDNo;
			
  			diveDataParams.put("DIVEID", String.format("%d", DiveID)); 
  			diveDataParams.put("LIFETIMEDIVENO", String.format("%d", LIFETIMEDIVENO));
  			diveSettingParams.put("DIVEID", String.format("%d", DiveID)); 

			int CUSTDATA5=10;
			
			diveDataParams.put("DIVENO", diveRec.get("DiveNo"));
			diveDataParams.put("MODELID", String.format("%s", ModelID));
			diveDataParams.put("MODELSERNO", String.format("%s", SerialNo));
			diveDataParams.put("FIRMWAREREV", String.format("\"%s\"", firmWareRev));
			diveDataParams.put("DIVEDATE", String.format("\"%s\"", diveRec.get("Date")));
			diveDataParams.put("DIVETIME", String.format("\"%s\"", Utilities.formatTime24H(diveRec.get("Time"))));
			ev = (intValue(diveRec.get("DiveMode")) * 16 + 1);
			diveDataParams.put("DATATYPE", String.format("%d",ev));
			diveDataParams.put("NEWDAY", String.format("%s", diveRec.get("IsNewDay")));
			
			diveDataParams.put("CUSTDATA5", String.format("%d", CUSTDATA5));
			
			int GAUGEDIVE;
			
			Boolean IsGauge;
			if (intValue(diveRec.get("DiveMode")) == 1){
				GAUGEDIVE = 1;
				IsGauge = true;
			} else {
				GAUGEDIVE = 0;
				IsGauge = false;
			}
			
			diveDataParams.put("GAUGEDIVE", String.format("%d", GAUGEDIVE));
			
			int v=0;
			long LastEPSI=0;
				
			Boolean IsWrapped1;
			
			List <String> mTemp = new ArrayList<String>();
			String[] arrPage = new String[] {} ;
			int page=0;
			
			Boolean IsDecomDive=false;
			Boolean IsViolDive=false;
				
			if (intValue(diveRec.get("DiveMode")) != 2){
				page=SA;//First page
				List<String> mTemp1 = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
				String[] arrPage1 = mTemp1.toArray(new String[mTemp1.size()]);
				ev=intValue(arrPage1[15]);
				if (((int) ev / 16) > 0) { 
					//dive not completely recorded, stop parsing
					return false;
				}
				ev2=ev % 16;
				diveDataParams.put("SNAPSHOT", String.format("%d", ev2));
				SnapShot=ev2;
				diveSettingParams.put("DIVESAMPLE", String.format("%d", ev2)); 
				
				UserFlag=intValue(arrPage1[8]);//USER FLAGS
				UserFlag2=(int)intValue(arrPage1[12])/16;
				
				
				int UNITS=(UserFlag & 0x8) / 0x8;
				
				diveSettingParams.put("HOUR", String.format("%d", UserFlag & 1));
				diveSettingParams.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse((UserFlag & 2) / 2)));
				
				diveSettingParams.put("DATES", String.format("%d", (UserFlag & 4) / 4));
				diveSettingParams.put("UNITS", String.format("%d", UNITS));
				diveSettingParams.put("FO2", String.format("%d", (UserFlag & 0x10) / 16));
				diveSettingParams.put("DEEPSTOP", String.format("%d", UserFlag2 & 1));
				diveSettingParams.put("CONSERVE", String.format("%d", (UserFlag & 0x40) / 64));
				diveSettingParams.put("WATER", String.format("%d", (UserFlag & 0x80) / 128));
				
				ev=intValue(arrPage1[1]) * 16 + (int)intValue(arrPage1[0]) / 16;
				
				if (UNITS == 0){
					diveSettingParams.put("MAXDEPTH", String.format("%d", ev));
				}else{
					diveSettingParams.put("MAXDEPTH_M", String.format("%d", ev));
				}
				
				if(UNITS == 0){
					ev=intValue(arrPage1[5]);
					ev = (ev * 256) + intValue(arrPage1[4]);
					
					diveSettingParams.put("TURNPSI", String.format("%d", ev));
				}else{
					ev = (intValue(arrPage1[5]) % 16) * 16 + intValue(arrPage1[4]);
					diveSettingParams.put("TURNPSI_M", String.format("%d", ev));
				}
				
				if (UNITS == 0){
					ev = intValue(arrPage1[7]);
					ev = (ev * 256) + intValue(arrPage1[6]);
					 
					 diveSettingParams.put("ENDPSI", String.format("%d", ev));
				}else{
					ev = (intValue(arrPage1[7]) % 16) * 16 + intValue(arrPage1[6]);
					 
					diveSettingParams.put("ENDPSI_M", String.format("%d", ev));
				}
				
				ev = intValue(arrPage1[14]);
				 
				diveSettingParams.put("EDT", String.format("%d", ev));
				
				
				ev = intValue(arrPage1[9]);
				
				if(ev > To_MAXN2BG){
					ev = To_MAXN2BG;
				}
				
				diveSettingParams.put("MAXNIBG", String.format("%d", ev));
				
				ev = (int)intValue(arrPage1[9]) / 16;
				 
				diveSettingParams.put("BACKLIGHT", String.format("%d", ev));
				
				ev = intValue(arrPage1[10]);
				
				diveSettingParams.put("DTR", String.format("%d", ev));
				
				ev = intValue(arrPage1[11]);
				
				diveSettingParams.put("GASONOFF", String.format("%d", ev));
				GASONOFF_FLAG=ev;
				
				UserFlag2=intValue(arrPage1[12]) % 16;
				
				if(UserFlag2 > 3){
					UserFlag2 = 3;
				}
				
				DCSETTINGS.put("DEEPSTOP", String.format("%d", UserFlag2 & 1));
				
				ev=(int)intValue(arrPage1[13]) / 16;
				
				if(ev > 1){
					ev = 1;
				}
				
				switch (UserFlag2){
					case 0:
					SAFETYTIME = 0;
					break;
					case 1:
					SAFETYTIME = 0x10;
					break;
					case 2: SAFETYTIME = 0x30 | ev;
					break;
					case 3:	SAFETYTIME = 0;
					break;
				}
				
				diveSettingParams.put("SAFETYTIME", String.format("%d", SAFETYTIME));
				
				ev=(int)intValue(arrPage1[13]) % 16;
				
				if(UNITS == 0){
					if((ev&0x1)==0x1) {
						ev=0;
					}
					if((ev&0x2)==0x2){
						ev=1;
					}
					if((ev&0x4)==0x4){
						ev=2;
					}
					 
					 diveSettingParams.put("SAFETYDEPTH", String.format("%d", ev));
				}else{
							if((ev&0x1)==0x1){
								ev=3;
							}
							if((ev&0x2)==0x2){
								ev=4;
							}
							if((ev&0x4)==0x4){
								ev=5;
							}
							if((ev&0x8)==0x8) {
								ev=6;
							}
					 
							diveSettingParams.put("SAFETYDEPTH_M", String.format("%d", ev));
				}			 
				page=EA;//Last page
				
				mTemp1 = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
				arrPage1 = mTemp1.toArray(new String[mTemp1.size()]);

				// BTIME

				int _check=intValue(arrPage1[1]) % 16;
				_check = (_check * 256) + intValue(arrPage1[0]) ;
				
				diveDataParams.put("BTIME", String.format("%d", _check));

				//SECONDS
				_check=intValue(arrPage1[2]);
				
				if (_check > 0){
					diveDataParams.put("CUSTDATA3", String.format("%d", (int) _check % 60));
				}
				
				if (((int) intValue(arrPage1[1]) / 16 & 8) == 8) {
					diveDataParams.put("VIOLATION", String.format("%d", 1));
				}else{
					diveDataParams.put("VIOLATION", String.format("%d", 0));
				}

				// MAXIMUM DEPTH
				_check=(intValue(arrPage1[5]) & 0x3f) * 16 + (intValue(arrPage1[4]) / 16);
				 
				int MDEPTH = _check;
				diveDataParams.put("MDEPTH", String.format("%d", MDEPTH)); 

				int TDEPTH = (intValue(arrPage1[4]) % 16);
				 
				diveDataParams.put("TDEPTH", String.format("%d", TDEPTH));
				 
				if((GAUGEDIVE == 1) && (MDEPTH > 400)){
					MDEPTH = 401;
					 
					diveDataParams.put("MDEPTH", String.format("%d", MDEPTH));
				}
				if((GAUGEDIVE == 0) && (MDEPTH > 330)){
					MDEPTH = 331;
					 
					diveDataParams.put("MDEPTH", String.format("%d", MDEPTH));
				}
				
				double TEMP=doubleValue(arrPage1[6]);

				diveDataParams.put("TEMP", String.format("%f", TEMP).replace(',', '.'));

				LastEPSI=(intValue(arrPage1[9]) & 0x1f);
				LastEPSI=LastEPSI * 256 + intValue(arrPage1[8]); 
				
				ev=(intValue(arrPage1[11])) % 16;
				
				ev = ev * 256 + intValue(arrPage1[10]);
				
				diveDataParams.put("MAXPO2", String.format("%d", ev));   
				
				
				int flagByte = intValue(arrPage1[12]);

				// check if most significant bit is set
				int DECOMDIVE = ((flagByte & 0x80) == 0x80) ? 1 : 0;
				diveDataParams.put("DECOMDIVE", String.format("%d", (int) DECOMDIVE));
				
				
				diveDataParams.put("MINIMUM", String.format("%d", (int) TEMP));
				
				diveDataParams.put("AIR", String.format("%d", (int) TEMP));
				diveDataParams.put("SURFACE", String.format("%d", (int) TEMP));	
			}
			
			
			
			
			page=SA+1;

			//next page after first one
			if (page > ((LastEEPage - FirstEEpage))){
				page = FirstEEpage + page - LastEEPage - 1;
			}
			
			mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
			arrPage = mTemp.toArray(new String[mTemp.size()]);
			
			if (intValue(diveRec.get("DiveMode")) != 2){ 
			 

				FirstSPSI=intValue(arrPage[1]);
				FirstSPSI=FirstSPSI * 256 + intValue(arrPage[0]);
				
				diveDataParams.put("SPSI", String.format("%d", FirstSPSI));  
				
				

				
				int  mm=intValue(arrPage[3]);
				mm=mm * 256 + intValue(arrPage[2]);
				int hh=(int)mm/60;
				mm=mm % 60;
				
				diveDataParams.put("STIME", String.format("\"%02d:%02d\"", hh, mm));  
				diveDataParams.put("FO2", String.format("%d", (int) intValue(arrPage[4])));
				diveDataParams.put("FO2GAS2", String.format("%d", (int) intValue(arrPage[5])));
				diveDataParams.put("FO2GAS3", String.format("%d", (int) intValue(arrPage[6])));
				diveDataParams.put("FO2GAS4", String.format("%d", (int) intValue(arrPage[7])));
			 
				diveSettingParams.put("PO2", String.format("%d", (int) intValue(arrPage[8])));
				diveSettingParams.put("PO2GAS2", String.format("%d", (int) intValue(arrPage[9])));
				diveSettingParams.put("PO2GAS3", String.format("%d", (int) intValue(arrPage[10])));
				diveSettingParams.put("PO2GAS4", String.format("%d", (int) intValue(arrPage[11])));
			}
			
			
		
			int Sample = 0;
			switch(SnapShot){
				case 16:
					Sample = 1;
					break;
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
			}
						

			long PreBT=0;
			int CurrSec=0;
			int LastTID=1;

			int Cnt=0;
			int BTIME=0;

				
			
			int XDepth=0;
	
			page=SA+2;//Third page
			

			//next page after second one

			if (page > LastEEPage){
				page = FirstEEpage + page - LastEEPage - 1;
			}
			
			mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
			arrPage = mTemp.toArray(new String[mTemp.size()]);
	
			int BaseAddress = page;
			IsWrapped1=false;
			
			int LastPage = 0;
			if (SA<=EA){
				LastPage=EA;
			} else {
				if (page < 0xa9){
					LastPage=EA;
				} else {
					IsWrapped1=true;
					LastPage=(int) MaxPage;
				}
			}
	
			int XT=0;
			int TotalDepth=0;
	
	
			int PrevMin=0;
			int CurrMin=0;

			int[] BTArr = new int[5];
			int[] LastBTArr = new int[5];
			int[] TotalDepthArr = new int[5];
			int[] DepthCountArr = new int[5];
			
			for (int I1=0;I1<=4;I1++){
				BTArr[I1]=0;
				LastBTArr[I1]=0;
				TotalDepthArr[I1]=0;
				DepthCountArr[I1]=0;
			}
			
			ArrayList<String> switchedArr = new ArrayList<String>();
		
			
			ev=0;
			
			int mm, ss;
					
			while(BaseAddress < LastPage){

				detailParams.put("DIVEID", String.format("%d", DiveID));
				mTemp = new ArrayList<String>(Arrays.asList(arr.get(BaseAddress).replace("[", "").replace("]", "").split(",")));
				arrPage = mTemp.toArray(new String[mTemp.size()]);
				
				if (!IsFreeDive){
				
				
				     	  Boolean Found;
				 
					 
				
							
						if (intValue(arrPage[0]) == 0xbb){
								Found = false;
								for (int I1 = switchedArr.size() - 1; I1 >= 0; I1--) {
									if (intValue(switchedArr.get(I1)) == 0){
										Found=true;
										break;
									}
								}
								if (Found){
									mm=intValue(arrPage[1]) / 16;
									mm = mm * 10 + (intValue(arrPage[1]) % 16);
									ss=intValue(arrPage[2]) / 16;
									ss = ss * 10 + (intValue(arrPage[2]) % 16);
									ss = mm * 60 + ss;
									ev=(int) ss / Sample;
									if (Cnt > 0){
										Cnt ++;
									}

									for (int I1=1;I1<=ev;I1++){
										CurrSec=CurrSec + Sample;
										
										detailParams.put("ORDNO", String.format("%d", Cnt + 1));
										
										detailParams.put("BTIME", String.format("%d", CurrSec));
										
										detailParams.put("DEPTH", String.format("%d", 0));
												
										if (intValue(detailParams.get("SDEPTH")) == 0){
											detailParams.put("NTIME", String.format("%d", 599));
										}
												
										detailParams.put("FO2", String.format("%d", 0));

										Cnt++;
										
										if ((detailParams.get("BTIME") != null ) && (detailParams.get("DEPTH") != null)){
  			    		       				String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", detailParams);
  			    		       				sqlImportZXU.excuteUpdate(detailsSQL);
  			    						    
  			    						    detailParams.clear(); //clear values.

    		    				    }
									}

									SSec=(long) (SSec + ss);

								}
						}else if (intValue(arrPage[0]) == 0xaa){
							page = page +1;
							BaseAddress=page;

							if (IsWrapped1 && (BaseAddress==MaxPage)){
								page=FirstEEpage-FirstEEpage;
								BaseAddress=page;
								LastPage=EA;
							}
							continue;
						}else{ //Normal Operations Here


						     Found=false;
							for (int I1=0;I1<=15;I1++){
								if (intValue(arrPage[p + I1]) != 0){
									Found=true;
									break;
								}
							}
							if (!Found){
								page = page +1;
								BaseAddress=page;

								if (IsWrapped1 && (BaseAddress==MaxPage)){
									page=FirstEEpage-FirstEEpage;
									BaseAddress=page;
									LastPage=EA;
								}
								continue;
							}
													
							CurrSec=CurrSec + Sample;
							CurrMin=(int) CurrSec / 60;
													
							
							detailParams.put("ORDNO", String.format("%d", Cnt + 1));
							
							int SWITCHED=0;

							switchedArr.add(String.format("%d", SWITCHED));
							detailParams.put("SWITCHED", String.format("%d",SWITCHED));
							

							int TankNo=intValue(arrPage[9]) / 16;
							 
							detailParams.put("TANKNO", String.format("%d", TankNo));
							
							
							if ((TankNo < 1) || (TankNo > 4)){
								TankNo=LastTID;
								 
								detailParams.put("TANKNO", String.format("%d", LastTID));
							}
							if (TankNo != LastTID){
								 
								detailParams.put("SWITCHED", String.format("%d", 1));
								LastTID=TankNo;
								SWITCHED=1;
								
								switchedArr.add(String.format("%d", SWITCHED));
								detailParams.put("SWITCHED", String.format("%d",SWITCHED));
								
							}

							
							detailParams.put("BTIME", String.format("%d", CurrSec));
							
							int LOSTLINK=0;
							 
							detailParams.put("LOSTLINK", String.format("%d", 0));
							
							Boolean IsLostLink=(LOSTLINK == 1);
							
							
						    int v2 = 0;
						    v2=intValue(arrPage[0]);
						    if (v2 > 100){
						       v2 = 100;
							}
						    
						    detailParams.put("VARI", String.format("%d", v2));
						     
						    v2=intValue(arrPage[1]);
						    if (v2 > 100){
						      v2 = 100;
						    }
						    
						    detailParams.put("TLBG", String.format("%d", v2));
						    detailParams.put("O2BG", String.format("%d", 0));
						    
						   
						    
						    v=(int)(intValue(arrPage[3]) / 128);
							if (v > 0){
							    String NOTES="Enter earmark here";
							    detailParams.put("NOTES", String.format("\"%s\"", NOTES));
							}
			
							v=(int)((intValue(arrPage[3]) & 0x1f) * 16 + intValue(arrPage[2]) / 16);
							
							if((v > 330) && (IsGauge == false) &&(IsFree == false)){
								v = 330;
							}
	
							if(v > intValue(diveDataParams.get("MDEPTH"))){ 
								v = intValue(diveDataParams.get("MDEPTH"));
							}
							
							detailParams.put("DEPTH", String.format("%d", v));
							
							detailParams.put("FO2", String.format("%d", intValue(arrPage[2]) % 16));
							 
							int TDepth = intValue(detailParams.get("FO2"));
			
						    if (XDepth < ((int)(TDepth / 16) + v)){
						       XDepth=v + (int)(TDepth / 16);
						    }
			
						    if (XDepth > intValue(diveDataParams.get("MDEPTH"))){
						    	detailParams.put("FO2", String.format("%d", 0));
						    }
			
						    int _check=intValue(arrPage[5]);
						    _check=_check * 256 + intValue(arrPage[4]);
						    NEWSPSI=_check;
						     
						    detailParams.put("NEWSPSI", String.format("%d", _check));  
						    
						    if (IsLostLink){
						    	NEWSPSI=0;
						    	 
						    	detailParams.put("NEWSPSI", String.format("%d", 0));
						    }
							if ((_check > 0) && (((LastTID == 1) && (SPSI == 0)) || ((LastTID == 2) && (SPSI2 == 0)) || ((LastTID == 3) && (SPSI3 == 0)) || ((LastTID == 4) && (SPSI4 == 0)))){
								switch(LastTID){
   						    	 	case 1: SPSI=_check;
   						    	 	 		break;
   						    	 	case 2: SPSI2=_check;
 						    	 			break;
   						    	 	case 3: SPSI3=_check;
 						    	 			break;
   						    	 	case 4: SPSI4=_check;
 						    	 			break;
   						    	   	};
							}
								
							int NTIME = ((intValue(arrPage[7]) & 3) * 256) + intValue(arrPage[6]);
							 
							detailParams.put("NTIME", String.format("%d", NTIME)); 
							
							 
							detailParams.put("NDC_OTR_FLAG", String.format("%d", (int) intValue(arrPage[7]) / 128));
							
							 
							detailParams.put("ATRM", String.format("%d", (intValue(arrPage[9]) % 16 & 3) * 256 + intValue(arrPage[8])));
							
							 
							detailParams.put("SDEPTH", String.format("%d", (int)(intValue(arrPage[15]) / 16 & 7) * 10));
							
							if (intValue(detailParams.get("SDEPTH")) > 0){
								IsDecomDive=true;
							}
							
							 
							detailParams.put("VSTATUS", String.format("%d", (int) intValue(arrPage[14])));
							
							if (intValue(detailParams.get("VSTATUS")) > 0){
								v=intValue(detailParams.get("VSTATUS")); 
							}
		
							 
							detailParams.put("ALARMFLAGS", String.format("%d", intValue(arrPage[12])));
			
							v=intValue(arrPage[11]);
							 
							detailParams.put("TEMP", String.format("%d", v));
							
							BTArr[LastTID]=(int) ((CurrSec - PreBT) + LastBTArr[LastTID]);
							
							if (CurrMin > PrevMin){						 
								PrevMin=CurrMin;
			
							}
							TotalDepth=TotalDepth + intValue(detailParams.get("DEPTH"));
							TotalDepthArr[LastTID]=TotalDepthArr[LastTID] + intValue(detailParams.get("DEPTH"));
							DepthCountArr[LastTID]=DepthCountArr[LastTID]+1;
							
							XT=intValue(detailParams.get("DEPTH"));
			
							detailParams.put("TLBG", detailParams.get("TLBG"));
							 
							detailParams.put("O2BG", detailParams.get("O2BG"));
							
							detailParams.put("VARI", detailParams.get("VARI"));
							
							detailParams.put("ATRM", detailParams.get("ATRM"));
							
							detailParams.put("SDEPTH", detailParams.get("SDEPTH"));
						    
							Cnt++;
							
							if ((detailParams.get("BTIME") != null ) && (detailParams.get("DEPTH") != null)){
  			    				    String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", detailParams);
			        				sqlImportZXU.excuteUpdate(detailsSQL);
  			    				    
  			    				    detailParams.clear(); //clear values.
			        			
			        				
        				    }
						}
									
						page = page +1;
						BaseAddress=page;

						if (IsWrapped1 && (BaseAddress==MaxPage)){
							page=FirstEEpage-FirstEEpage;
							BaseAddress=page;
							LastPage=EA;
						}
					}
				}

				
		switchedArr.clear();
		
	if ((CurrSec > 0) && (Cnt > 0)){
			double pct=(double) TotalDepth / Cnt;
			 
			diveDataParams.put("AVGDEPTH", String.format("%f", pct).replace(',', '.'));
			
			 
			diveDataParams.put("BTIME1", String.format("%d", BTArr[1]));
			 
			diveDataParams.put("BTIME2", String.format("%d", BTArr[2]));
			 
			diveDataParams.put("BTIME3", String.format("%d", BTArr[3]));
			 
			diveDataParams.put("BTIME4", String.format("%d", BTArr[4]));
			
			 
			if (DepthCountArr[1] > 0){
				diveDataParams.put("AVGDEPTH1", String.format("%f", ((double) TotalDepthArr[1] / DepthCountArr[1])).replace(',', '.'));
			}
			
						 
			if (DepthCountArr[2] > 0){
				diveDataParams.put("AVGDEPTH2", String.format("%f", ((double) TotalDepthArr[2] / DepthCountArr[2])).replace(',', '.'));
			}
			
						 
			if (DepthCountArr[3] > 0){
				diveDataParams.put("AVGDEPTH3", String.format("%f", ((double) TotalDepthArr[3] / DepthCountArr[3])).replace(',', '.'));
			}
			
						 
			if (DepthCountArr[4] > 0){
				diveDataParams.put("AVGDEPTH4", String.format("%f", ((double) TotalDepthArr[4] / DepthCountArr[4])).replace(',', '.'));
			}
		}
			
		if (SPSI > FirstSPSI){
			diveDataParams.put("SPSI", String.format("%f", SPSI).replace(',', '.'));
		}
		diveDataParams.put("SPSI2", String.format("%f", SPSI2).replace(',', '.'));
		 
		diveDataParams.put("SPSI3", String.format("%f", SPSI3).replace(',', '.'));
	
		diveDataParams.put("SPSI4", String.format("%f", SPSI4).replace(',', '.'));
		
		diveDataParams.put("EPSI", String.format("%f", EPSI).replace(',', '.'));
		
		diveDataParams.put("EPSI2", String.format("%f", EPSI2).replace(',', '.'));
		 
		diveDataParams.put("EPSI3", String.format("%f", EPSI3).replace(',', '.'));
		 
		diveDataParams.put("EPSI4", String.format("%f", EPSI4).replace(',', '.'));
		 
		diveDataParams.put("TANK1ON", "1");
			
		try {
			diveDataParams.put("TANK2ON", String.format("%d", (GASONOFF_FLAG & 4) == 4 ? 1 : 0));
			 
			diveDataParams.put("TANK3ON", String.format("%d", (GASONOFF_FLAG & 8) == 8 ? 1 : 0));
			 
			diveDataParams.put("TANK4ON", String.format("%d", (GASONOFF_FLAG & 0x10) == 0x10 ? 1 : 0));


			EPSI=LastEPSI;
		
			if ((EPSI == 0) && (NEWSPSI > 0)){
				EPSI=NEWSPSI;
			}
		
			diveDataParams.put("EPSI", String.format("%f", EPSI).replace(',', '.'));
			
			
		
			SPSI2=0;
		
			EPSI2=0;
			
			 
			diveDataParams.put("SPSI2", String.format("%f", SPSI2).replace(',', '.'));
			 
			diveDataParams.put("EPSI2", String.format("%f", EPSI2).replace(',', '.'));
			
		
			SPSI3=0;
			 
			diveDataParams.put("SPSI3", String.format("%f", SPSI3).replace(',', '.'));
			
		
			EPSI3=0;
			 
			diveDataParams.put("EPSI3", String.format("%f", EPSI3).replace(',', '.'));
			
		
			SPSI4=0;
			 
			diveDataParams.put("SPSI4", String.format("%f", SPSI4).replace(',', '.'));
			
		
			EPSI4=0;
			 
			diveDataParams.put("EPSI4", String.format("%f", EPSI4).replace(',', '.'));

		
			 
			diveDataParams.put("DECOMDIVE", String.format("%d", IsDecomDive? 1 : 0));
		   
			CurrMin=(int) CurrSec / 60;
			CurrSec=CurrSec % 60;
		
			
			BTIME=intValue(diveDataParams.get("BTIME"));
			
		   if (BTIME < CurrMin){		   
					
				diveDataParams.put("BTIME", String.format("%d", CurrMin));
			}
		   
			int SECONDS = intValue(diveDataParams.get("CUSTDATA3"));
		
			if (SECONDS < CurrSec){
				
					 
					diveDataParams.put("CUSTDATA3", String.format("%d", CurrSec));
				}
		
			if (IsViolDive){
				  
					diveDataParams.put("VIOLATION", String.format("%d",1));
			}
			   	//location table
				try{
					if (addressArr.size() > 0){
						float currentLat = floatValue(addressArr.get(addressArr.size()-2));
						float currentLong = floatValue(addressArr.get(addressArr.size()-1));
						
  							diveDataParams.put("GPS", String.format("\"%s,%s\"", String.valueOf(currentLat).replace(',', '.'), String.valueOf(currentLong).replace(',', '.')));
  							
  							HashMap<String, String> LOCATIONS = new HashMap<String, String>();
  							
  							if (addressArr.size() > 0 && addressArr.size() == 6){
  			    				// embedded double quotes are doubled so each value stays one SQL string literal
  			    				LOCATIONS.put("LOCATIONNAME", String.format("\"%s\"", String.valueOf(addressArr.get(0)).replace("\"", "\"\"")));
  			    				LOCATIONS.put("CITY", String.format("\"%s\"", String.valueOf(addressArr.get(1)).replace("\"", "\"\"")));
  			    				LOCATIONS.put("PROVINCE", String.format("\"%s\"", String.valueOf(addressArr.get(2)).replace("\"", "\"\"")));
  			    				LOCATIONS.put("COUNTRY", String.format("\"%s\"", String.valueOf(addressArr.get(3)).replace("\"", "\"\"")));

  			                    ///check for exist location
  			    				int LOCID;
  			    				String tmpStr="";
  			    				Set set = LOCATIONS.entrySet();
  			    				Iterator iterator = set.iterator();
  			    				while(iterator.hasNext()) {
  			    					Map.Entry mentry = (Map.Entry)iterator.next();
  			    					tmpStr = String.format("%s%s like %s and ", tmpStr, mentry.getKey(), mentry.getValue());
  			    				}
  			    				if (tmpStr.length() != 0) {
								    //remove trailing 'and '
  			    					try{
								    	tmpStr = tmpStr.substring(0, tmpStr.length() - "and ".length());
  			    					} catch (Exception ex){
  			    					}
  			    				}
  			    				

  			    				HashMap<String, String> dict =queryDBWithOneRecord(String.format("select locid as id, * from locations where %s", tmpStr));

	  			    			if (dict.size()==0){ //not exists in DB then create new record
   					    			int maxLocId = 0;
   					    			
   					    			dict =queryDBWithOneRecord("SELECT max(locid) as ID FROM LOCATIONS");
   					    			if (dict.size()>0){
   					    				String _id = String.format("%s", dict.get("ID"));
   					    				maxLocId = intValue(_id);
   					    				maxLocId ++;
    			    				} else {
    			    					 maxLocId = 1;
    			    				}
  					    			
  					    			LOCID = maxLocId;
  					    			
  					    			diveDataParams.put("LOCID", String.format("%d", LOCID));
  					    			LOCATIONS.put("LOCID", String.format("%d", LOCID));
	  			    			} else { //found location record, just updated divedata
  			    					diveDataParams.put("LOCID", dict.get("ID"));
  			    					//don't update values
  			    					LOCATIONS.put("LOCID", String.format("%d", -1));
  			    				};

  			    				if (intValue(LOCATIONS.get("LOCID")) != -1){
	  			    			    String locationsSQL = exportSQLScriptFromTable("LOCATIONS", LOCATIONS);
	  			        			sqlImportZXU.excuteUpdate(locationsSQL);
	  			    			}
  			    	    } //addressArr.size() > 0 && addressArr.size() == 6

  			    		LOCATIONS.clear(); //clear location values.

					} //addressArr.size() > 0
				} catch (Exception ex){
				}
						
		}catch (NumberFormatException ex){
		} catch (Exception e) {
		} 
		
			
			String diveDCSettingSQL = exportSQLScriptFromTable("DIVE_DC_SETTINGS", diveSettingParams);
			sqlImportZXU.excuteUpdate(diveDCSettingSQL);
					
	        
	        String diveDataSQL = exportSQLScriptFromTable("DIVEDATA", diveDataParams);
	    	
	    	sqlImportZXU.excuteUpdate(diveDataSQL);
					
	    	sqlImportZXU.doExecuteUpdateStatus(1, 1);
	    	
	    	diveSettingParams.clear();		    
        	diveDataParams.clear();
		
		return true;
	}

}
