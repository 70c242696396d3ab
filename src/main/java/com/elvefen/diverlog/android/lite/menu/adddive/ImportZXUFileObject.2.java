package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.ContentValues;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;

public class ImportZXUFileObject {
	
	/**
	 * parseSETPOINTS reads MODELID and DATATYPE from here to choose model-specific mappings, so
	 * fill these first.
	 */
	ContentValues DIVEDATA = new ContentValues();
	
	/**
	 * Turns one comma-separated list of KEY=VALUE entries into device settings. Entries are
	 * handled in input order, and several depend on ones seen earlier: UNITS before SSDEPTH, DSD
	 * and the pressure fields, and SSTOP before SSTIME. MODELID and DATATYPE must already be in
	 * DIVEDATA before this is called.
	 */
	protected ContentValues parseSETPOINTS(String str) {
		ContentValues TYPE_DC_SETTINGS = new ContentValues();
		// The -1 limit keeps trailing empty entries. A trailing comma gives an empty entry, which
		// matches no key and is skipped.
		ArrayList<String> arr = new ArrayList<String>(Arrays.asList(str.split(",", -1)));
		// Kept outside the loop so a later SSTIME entry can see the SSTOP value. If SSTIME comes
		// before SSTOP, it sees 0.
		int SSTOP = 0;
		
		for(String setting : arr){
			// "KEY=" gives ["KEY", ""]. A bare "KEY" has no index 1, so the branches that call
			// arrSub.get(1) directly throw IndexOutOfBoundsException on it.
			ArrayList<String> arrSub = new ArrayList<String>(Arrays.asList(setting.split("=", -1)));
			
			// Only 12 and 24 are mapped, to "0" and "1". Any other value leaves HOUR unset.
			if(arrSub.get(0).equals("HOUR")){
				int value = intValue(getValueNo1(arrSub));
				switch(value){
				case 12: 
					TYPE_DC_SETTINGS.put("HOUR", "0");
					break;
				case 24:
					TYPE_DC_SETTINGS.put("HOUR", "1");
					break;
				}
			}
			
			if(arrSub.get(0).equals("DATE")){
				// Every value other than MMDDYYYY, including an empty one, is stored as "1".
				if(getValueNo1(arrSub).equals("MMDDYYYY")){
					TYPE_DC_SETTINGS.put("DATES", "0");
				}
				else{
					TYPE_DC_SETTINGS.put("DATES", "1");
				}
			}
			
			if(arrSub.get(0).equals("MAINTIME")){
				TYPE_DC_SETTINGS.put("RESERVED3", getValueNo1(arrSub));
			}

			if(arrSub.get(0).equals("ALTTIME")){
				TYPE_DC_SETTINGS.put("ALTTIME", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("AUDIBLE")){
				int _modelId = intValue(DIVEDATA.getAsString("MODELID"));
				// Integer division by 0x10 keeps the high nibble. For example, DATATYPE 0x42 (66)
				// gives mode 4.
				int _mode = intValue(DIVEDATA.getAsString("DATATYPE")) / 0x10;
				
				// 0x1b3f is 6975. Only that model in mode 4 stores the flag as given; every other
				// case stores it inverted under a different key.
				if(_modelId == 0x1b3f && _mode == 0x4){
					TYPE_DC_SETTINGS.put("F_AUDIBLE", Utilities.boolInt(arrSub.get(1)));
				}
				else{
					int audibleAlarm = intValue(Utilities.boolInt(arrSub.get(1)));
					TYPE_DC_SETTINGS.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse(audibleAlarm)));
				}
				
			}
			
			if(arrSub.get(0).equals("MAXDEPTH")){
				TYPE_DC_SETTINGS.put("MAXDEPTH", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("EDT")){
				TYPE_DC_SETTINGS.put("EDT", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("DTRON")){
				TYPE_DC_SETTINGS.put("DTRALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("DTR")){
				TYPE_DC_SETTINGS.put("DTR", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("MAXTLBGON")){
				TYPE_DC_SETTINGS.put("NORMALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("MAXTLBG")){
				// The one value feeds both keys.
				TYPE_DC_SETTINGS.put("MAXNIBG", getValueNo1(arrSub));
				TYPE_DC_SETTINGS.put("MAXATRBG", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("MAXPO2")){
				TYPE_DC_SETTINGS.put("PO2", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("TURNPRESSURE")){
				// Both the plain and the _M key get the value. A UNITS entry that comes later
				// zeroes the one that does not match the unit. If UNITS came first, both stay set.
				TYPE_DC_SETTINGS.put("TURNPSI", getValueNo1(arrSub));
				TYPE_DC_SETTINGS.put("TURNPSI_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("ENDPRESSURE")){
				TYPE_DC_SETTINGS.put("ENDPSI", getValueNo1(arrSub));
				TYPE_DC_SETTINGS.put("ENDPSI_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH1ON")){
				TYPE_DC_SETTINGS.put("DEPTH1ALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH1")){
				TYPE_DC_SETTINGS.put("MAXDEPTH1_M", getValueNo1(arrSub));
			}
			
			// Shared by all the NUMBEEPn and REPEATn blocks below.
			String value;
			String beepsValue;
			
			// BEEPS grows as "value|" for each non-empty NUMBEEPn. For example, NUMBEEP1=2 then
			// NUMBEEP2=3 gives "2|3|". Slots follow input order, not n, and an empty value adds no
			// slot, so the later positions shift.
			if(arrSub.get(0).equals("NUMBEEP1")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEPS");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEPS", beepsValue);
				}
			}
			
			// Builds BEEP_REPEAT the same way as BEEPS, with the same order and empty-value rules.
			if(arrSub.get(0).equals("REPEAT1")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEP_REPEAT");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEP_REPEAT", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("FREEDEPTH2ON")){
				TYPE_DC_SETTINGS.put("DEPTH2ALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH2")){
				TYPE_DC_SETTINGS.put("MAXDEPTH2_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("NUMBEEP2")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEPS");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEPS", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("REPEAT2")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEP_REPEAT");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEP_REPEAT", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("FREEDEPTH3ON")){
				TYPE_DC_SETTINGS.put("DEPTH3ALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH3")){
				TYPE_DC_SETTINGS.put("MAXDEPTH3_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("NUMBEEP3")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEPS");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEPS", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("REPEAT3")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEP_REPEAT");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEP_REPEAT", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("FREEDEPTH4ON")){
				TYPE_DC_SETTINGS.put("DEPTH4ALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH4")){
				TYPE_DC_SETTINGS.put("MAXDEPTH4_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("NUMBEEP4")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEPS");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEPS", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("REPEAT4")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEP_REPEAT");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEP_REPEAT", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("FREEDEPTH5ON")){
				TYPE_DC_SETTINGS.put("DEPTH5ALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH5")){
				TYPE_DC_SETTINGS.put("MAXDEPTH5_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("NUMBEEP5")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEPS");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEPS", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("REPEAT5")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEP_REPEAT");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEP_REPEAT", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("FREEDEPTH6ON")){
				TYPE_DC_SETTINGS.put("DEPTH6ALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH6")){
				TYPE_DC_SETTINGS.put("MAXDEPTH6_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("NUMBEEP6")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEPS");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEPS", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("REPEAT6")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEP_REPEAT");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEP_REPEAT", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("FREEEDTON")){
				TYPE_DC_SETTINGS.put("EDTALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			// Expects exactly four digits, MMSS. "0230" becomes 2*60+30 = 150 seconds. Any other
			// length leaves EDT unchanged. Whichever of EDT and FREEEDT comes last wins.
			if(arrSub.get(0).equals("FREEEDT")){
				String tempStr = getValueNo1(arrSub);
				if(tempStr.length() == 4){
					String min = tempStr.substring(0, 2);
					String sec = tempStr.substring(2);
					TYPE_DC_SETTINGS.put("EDT", String.format("%d", intValue(min)*0x3c + intValue(sec)));
				}
			}
			
			if(arrSub.get(0).equals("SRTON")){
				TYPE_DC_SETTINGS.put("SRTALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("SRT")){
				// The value is split on colons: one part is seconds, two are m:s, and three are
				// h:m:s (0xe10 = 3600). "1:02:03" gives 3723. Four or more parts store 0.
				ArrayList<String> arr1 = new ArrayList<String>(Arrays.asList(arrSub.get(1).split(":")));
				int seconds = 0; 
				switch(arr1.size()){
				case 1: 
					seconds = intValue(arr1.get(0));
					break;
				case 2:
					seconds = intValue(arr1.get(0))*0x3c + intValue(arr1.get(1));
					break;
				case 3:
					seconds = intValue(arr1.get(0))*0xe10 + intValue(arr1.get(1))*0x3c + intValue(arr1.get(2));
					break;
				}
				TYPE_DC_SETTINGS.put("RESERVED5", String.format("%d", seconds));
			}
			
			if(arrSub.get(0).equals("RDION")){
				TYPE_DC_SETTINGS.put("RDIALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("RDI")){
				TYPE_DC_SETTINGS.put("RESERVED4", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("RTION")){
				TYPE_DC_SETTINGS.put("RTIALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("RTI")){
				String tempStr = getValueNo1(arrSub);
				// Same MMSS rule as FREEEDT: "0105" gives 65.
				if(tempStr.length() == 4){
					String min = tempStr.substring(0, 2);
					String sec = tempStr.substring(2);
					TYPE_DC_SETTINGS.put("RTI", String.format("%d", intValue(min)*0x3c + intValue(sec)));
				}
			}
			
			// Zeroes only the fields of the other unit that are already stored. Pressure entries
			// that come after UNITS still set both keys.
			if(arrSub.get(0).equals("UNITS")){
				TYPE_DC_SETTINGS.put("UNITS", getValueNo1(arrSub));
				switch(intValue(getValueNo1(arrSub))){
				case 0:
					TYPE_DC_SETTINGS.put("ENDPSI_M", "0");
					TYPE_DC_SETTINGS.put("TURNPSI_M", "0");
					if(TYPE_DC_SETTINGS.get("FREEDEPTH1ON") != null){
						switch(intValue(TYPE_DC_SETTINGS.getAsString("FREEDEPTH1ON"))){
						case 0:
							TYPE_DC_SETTINGS.put("MAXDEPTH1", TYPE_DC_SETTINGS.getAsString("MAXDEPTH1_M"));
							TYPE_DC_SETTINGS.put("MAXDEPTH1_M", "0");
							break;
						case 1:
							TYPE_DC_SETTINGS.put("MAXDEPTH1", "0");
							TYPE_DC_SETTINGS.put("MAXDEPTH1_M", "0");
							break;
						}
					}
					if(TYPE_DC_SETTINGS.get("FREEDEPTH2ON") != null){
						switch(intValue(TYPE_DC_SETTINGS.getAsString("FREEDEPTH2ON"))){
						case 0:
							TYPE_DC_SETTINGS.put("MAXDEPTH2", TYPE_DC_SETTINGS.getAsString("MAXDEPTH2_M"));
							TYPE_DC_SETTINGS.put("MAXDEPTH2_M", "0");
							break;
						case 1:
							TYPE_DC_SETTINGS.put("MAXDEPTH2", "0");
							TYPE_DC_SETTINGS.put("MAXDEPTH2_M", "0");
							break;
						}
					}
					if(TYPE_DC_SETTINGS.get("FREEDEPTH3ON") != null){
						switch(intValue(TYPE_DC_SETTINGS.getAsString("FREEDEPTH3ON"))){
						case 0:
							TYPE_DC_SETTINGS.put("MAXDEPTH3", TYPE_DC_SETTINGS.getAsString("MAXDEPTH3_M"));
							TYPE_DC_SETTINGS.put("MAXDEPTH3_M", "0");
							break;
						case 1:
							TYPE_DC_SETTINGS.put("MAXDEPTH3", "0");
							TYPE_DC_SETTINGS.put("MAXDEPTH3_M", "0");
							break;
						}
					}
					if(TYPE_DC_SETTINGS.get("FREEDEPTH4ON") != null){
						switch(intValue(TYPE_DC_SETTINGS.getAsString("FREEDEPTH4ON"))){
						case 0:
							TYPE_DC_SETTINGS.put("MAXDEPTH4", TYPE_DC_SETTINGS.getAsString("MAXDEPTH4_M"));
							TYPE_DC_SETTINGS.put("MAXDEPTH4_M", "0");
							break;
						case 1:
							TYPE_DC_SETTINGS.put("MAXDEPTH4", "0");
							TYPE_DC_SETTINGS.put("MAXDEPTH4_M", "0");
							break;
						}
					}
					if(TYPE_DC_SETTINGS.get("FREEDEPTH5ON") != null){
						switch(intValue(TYPE_DC_SETTINGS.getAsString("FREEDEPTH5ON"))){
						case 0:
							TYPE_DC_SETTINGS.put("MAXDEPTH5", TYPE_DC_SETTINGS.getAsString("MAXDEPTH5_M"));
							TYPE_DC_SETTINGS.put("MAXDEPTH5_M", "0");
							break;
						case 1:
							TYPE_DC_SETTINGS.put("MAXDEPTH5", "0");
							TYPE_DC_SETTINGS.put("MAXDEPTH5_M", "0");
							break;
						}
					}
					if(TYPE_DC_SETTINGS.get("FREEDEPTH6ON") != null){
						switch(intValue(TYPE_DC_SETTINGS.getAsString("FREEDEPTH6ON"))){
						case 0:
							TYPE_DC_SETTINGS.put("MAXDEPTH6", TYPE_DC_SETTINGS.getAsString("MAXDEPTH6_M"));
							TYPE_DC_SETTINGS.put("MAXDEPTH6_M", "0");
							break;
						case 1:
							TYPE_DC_SETTINGS.put("MAXDEPTH6", "0");
							TYPE_DC_SETTINGS.put("MAXDEPTH6_M", "0");
							break;
						}
					}
					break;
				case 1:
					TYPE_DC_SETTINGS.put("TURNPSI", "0");
					TYPE_DC_SETTINGS.put("ENDPSI", "0");
					break;
				}
			}
			
			if(arrSub.get(0).equals("WET")){
				TYPE_DC_SETTINGS.put("WATER", Utilities.boolInt(getValueNo1(arrSub)));
			}
			
			if(arrSub.get(0).equals("AUTOGLO")){
				TYPE_DC_SETTINGS.put("AUTOGLO", Utilities.boolInt(getValueNo1(arrSub)));
			}
			
			if(arrSub.get(0).equals("WATERTYPE")){
				// An empty WATERTYPE leaves H2OACT unset instead of storing "".
				if(!getValueNo1(arrSub).isEmpty()){
					TYPE_DC_SETTINGS.put("H2OACT", getValueNo1(arrSub));
				}
			}
			
			if(arrSub.get(0).equals("FO2DEFAULT")){
				TYPE_DC_SETTINGS.put("FO2", Utilities.boolInt(getValueNo1(arrSub)));
			}
			
			if(arrSub.get(0).equals("DEEPSTOP")){
				TYPE_DC_SETTINGS.put("DEEPSTOP", Utilities.boolInt(getValueNo1(arrSub)));
			}
			
			if(arrSub.get(0).equals("CONSERVE")){
				TYPE_DC_SETTINGS.put("CONSERVE", Utilities.boolInt(getValueNo1(arrSub)));
			}
			
			if(arrSub.get(0).equals("ALGORITHM")){
				TYPE_DC_SETTINGS.put("NDL", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("SSTOP")){
				SSTOP = (intValue(getValueNo1(arrSub)));
				// Models missing from the list below store SAFETYTIME 0 whatever SSTOP is.
				int modelId = intValue(DIVEDATA.getAsString("MODELID"));
				int _safetyTime = 0;
				
				// Only these models carry a safety stop setting
				if(modelId == 6880 ||
						modelId == 6871 ||
						modelId == 6870 ||
						modelId == 6789 ||
						modelId == 6790 ||
						modelId == 6778 ||
						modelId == 6686 ||
						modelId == 6766 ||
						modelId == 6768 ||
						modelId == 6876 ||
						modelId == 6894 ||
						modelId == 6875 ||
						modelId == 6877 ||
						modelId == 6787 ||
						modelId == 6865 ||
						modelId == 6866 ||
						modelId == 6887 ||
						modelId == 6890 ||
						modelId == 6891 ||
						modelId == 6769 ||
						modelId == 6685 ||
						modelId == 6687 ||
						modelId == 6972 ||
						modelId == 6895 ||
						modelId == 6896 ||
						modelId == 6975){
					if(SSTOP == 0){
						_safetyTime = 0;
					}
					else{	
						// Within the list, three groups map SSTOP 1 and 2 to different codes. Any
						// value other than 1 or 2 stores 0.
						if(modelId == 6880 ||
								modelId == 6871 ||
								modelId == 6870 ||
								modelId == 6790 ||
								modelId == 6789 ||
								modelId == 6876 ||
								modelId == 6887 ||
								modelId == 6890 ||
								modelId == 6891){
							if(modelId == 6871 ||
									modelId == 6887 ||
									modelId == 6890 ||
									modelId == 6891){
								switch(SSTOP){
								case 1:
									_safetyTime = 0x30;
									break;
								case 2:
									_safetyTime = 0x14;
									break;
								}
							}
							else{
								switch(SSTOP){
								case 0:
									_safetyTime = 0;
									break;
								case 1:
									_safetyTime = 0x14;
									break;
								case 2:
									_safetyTime = 0xff;
									break;
								}
							}
						}
						else {
							switch(SSTOP){
							case 1:
								_safetyTime = 1;
								break;
							case 2:
								_safetyTime = 0x14;
								break;
							}
						}
					}
				}
				
				TYPE_DC_SETTINGS.put("SAFETYTIME", String.format("%d", _safetyTime));
			}
			
			// Only model 0x1b3f (6975) reads this. It overwrites any SAFETYTIME written by the
			// SSTOP entry, and it depends on SSTOP having been seen earlier.
			if(arrSub.get(0).equals("SSTIME")){
				int modelId = intValue(DIVEDATA.getAsString("MODELID"));
				if(modelId == 0x1b3f){
					int safetyTime = intValue(getValueNo1(arrSub));
					int v = 0;
					// A time of 3 gives bit 0 and 5 gives bit 1. Any other time is treated like 3.
					switch(safetyTime){
					case 3:
						v = 0;
						break;
					case 5:
						v = 1;
						break;
					}
					
					// For example, SSTIME=5 with SSTOP=1 gives 1 | 0x30 = 49. Any SSTOP other than
					// 0 or 1 gives 0x10 (16), whatever the time.
					switch(SSTOP){
					case 0:
						safetyTime = v | 0;
						break;
					case 1:
						safetyTime = v | 0x30;
						break;
					default:
						safetyTime = 0x10;
						break;
					}
					
					TYPE_DC_SETTINGS.put("SAFETYTIME", String.format("%d", safetyTime));
				}
			}
			
			if(arrSub.get(0).equals("SSDEPTH")){
				// Reads UNITS as already stored, so UNITS must come earlier in the list.
				switch(intValue(TYPE_DC_SETTINGS.getAsString("UNITS"))){
				case 0:
					int SAFETYDEPTH = intValue(getValueNo1(arrSub));
					int _safetydepth;
					// 10, 15 and 20 become indexes 0, 1 and 2. Any other depth becomes index 0.
					switch(SAFETYDEPTH){
					case 10:
						_safetydepth = 0;
						break;
					case 15:
						_safetydepth = 1;
						break;
					case 20:
						_safetydepth = 2;
						break;
					default:
						_safetydepth = 0;
						break;
					}
					TYPE_DC_SETTINGS.put("SAFETYDEPTH", String.format("%d", _safetydepth));
					break;
				case 1:
					TYPE_DC_SETTINGS.put("SAFETYDEPTH_M", getValueNo1(arrSub));
					break;
				}
			}
			
			if(arrSub.get(0).equals("BLDURATION")){
				TYPE_DC_SETTINGS.put("BACKLIGHT", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("BLLEVEL")){
				// BDSI writes the same key, so whichever of BLLEVEL and BDSI comes last wins.
				TYPE_DC_SETTINGS.put("RESERVED1", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("SAMPLE")){
				TYPE_DC_SETTINGS.put("DIVESAMPLE", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("TFREESAMPLE")){
				TYPE_DC_SETTINGS.put("fdivesample", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("DSD")){
				// Like SSDEPTH, this needs UNITS earlier in the list.
				switch(intValue(TYPE_DC_SETTINGS.getAsString("UNITS"))){
				case 0:
					TYPE_DC_SETTINGS.put("DSDFT", getValueNo1(arrSub));
					break;
				case 1:
					TYPE_DC_SETTINGS.put("DSDM", getValueNo1(arrSub));
					break;
				}
			}
	
			if(arrSub.get(0).equals("BDSI")){
				String tempStr = getValueNo1(arrSub);
				// Four-digit MMSS converted to seconds, as for FREEEDT.
				if(tempStr.length() == 4){
					String min = tempStr.substring(0, 2);
					String sec = tempStr.substring(2);
					TYPE_DC_SETTINGS.put("RESERVED1", String.format("%d", intValue(min)*0x3c + intValue(sec)));
				}
			}
						
			if(arrSub.get(0).equals("FREECDT")){
				String tempStr = getValueNo1(arrSub);
				// Four-digit MMSS: "0130" gives 90 seconds.
				if(tempStr.length() == 4){
					String min = tempStr.substring(0, 2);
					String sec = tempStr.substring(2);
					TYPE_DC_SETTINGS.put("SCDT", String.format("%d", intValue(min)*0x3c + intValue(sec)));
				}
			}
			
			if(arrSub.get(0).equals("ALLFLAG")){
				TYPE_DC_SETTINGS.put("ALLFLAG", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("TMT1ON")){
				TYPE_DC_SETTINGS.put("TANK1ON", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("TMT1ID")){
				TYPE_DC_SETTINGS.put("TID1", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("TMT2ON")){
				TYPE_DC_SETTINGS.put("TANK2ON", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("TMT2ID")){
				TYPE_DC_SETTINGS.put("TID2", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("TMT3ON")){
				TYPE_DC_SETTINGS.put("TANK3ON", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("TMT3ID")){
				TYPE_DC_SETTINGS.put("TID3", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("TMT4ON")){
				TYPE_DC_SETTINGS.put("TANK4ON", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("TMT4ID")){
				TYPE_DC_SETTINGS.put("TID4", getValueNo1(arrSub));
			}
			
			// Runs for every entry, after the generic mappings above. For model 0x1b3f it can
			// write an entry a second time. ContentValues keys are case-sensitive, so the
			// lower-case keys here are kept apart from the upper-case keys above.
			int modelId = intValue(DIVEDATA.getAsString("MODELID"));
			
			if(modelId == 0x1b3f){
				// Read again on each entry, so a FREEDEPTHn that comes before UNITS is filed under
				// the key for the UNITS value stored at that point.
				int UNITS = intValue(TYPE_DC_SETTINGS.getAsString("UNITS"));
				
				if(arrSub.get(0).equals("FREEDEPTH1ON")){
					TYPE_DC_SETTINGS.put("dd_alarm1", Utilities.boolInt(getValueNo1(arrSub)));
				}
				
				if(arrSub.get(0).equals("FREEDEPTH1")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdd1" : "maxdd1_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("FREEDEPTH2ON")){
					TYPE_DC_SETTINGS.put("dd_alarm2", Utilities.boolInt(getValueNo1(arrSub)));
				}
				
				if(arrSub.get(0).equals("FREEDEPTH2")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdd2" : "maxdd2_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("FREEDEPTH3ON")){
					TYPE_DC_SETTINGS.put("dd_alarm3", Utilities.boolInt(getValueNo1(arrSub)));
				}
				
				if(arrSub.get(0).equals("FREEDEPT3")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdd3" : "maxdd3_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("FREEDEPTH1ON")){
					TYPE_DC_SETTINGS.put("DEPTH1ALARM", Utilities.boolInt(getValueNo1(arrSub)));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH1")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdepth1" : "maxdepth1_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH2ON")){
					TYPE_DC_SETTINGS.put("DEPTH2ALARM", Utilities.boolInt(getValueNo1(arrSub)));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH2")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdepth2" : "maxdepth2_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH3ON")){
					TYPE_DC_SETTINGS.put("DEPTH3ALARM", Utilities.boolInt(getValueNo1(arrSub)));
				}

				if(arrSub.get(0).equals("TFREEDEPTH3")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdepth3" : "maxdepth3_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH4ON")){
					TYPE_DC_SETTINGS.put("DEPTH4ALARM", Utilities.boolInt(getValueNo1(arrSub)));
				}

				if(arrSub.get(0).equals("TFREEDEPTH4")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdepth4" : "maxdepth4_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH5ON")){
					TYPE_DC_SETTINGS.put("DEPTH5ALARM", Utilities.boolInt(getValueNo1(arrSub)));
				}

				if(arrSub.get(0).equals("TFREEDEPTH5")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdepth5" : "maxdepth5_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH6ON")){
					TYPE_DC_SETTINGS.put("DEPTH6ALARM", Utilities.boolInt(getValueNo1(arrSub)));
				}

				if(arrSub.get(0).equals("TFREEDEPTH6")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdepth6" : "maxdepth6_m"), getValueNo1(arrSub));
				}
				
				// This raw value goes into "beeps", separate from the "BEEPS" list built up from
				// NUMBEEPn.
				if(arrSub.get(0).equals("BEEPS")){
					TYPE_DC_SETTINGS.put("beeps", getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("BEEPREPEAT")){
					TYPE_DC_SETTINGS.put("beep_repeat", getValueNo1(arrSub));
				}
				
			}
		}
		
		// Keys absent from the input are absent from the result. None are filled with defaults.
		return TYPE_DC_SETTINGS;
	}
}
