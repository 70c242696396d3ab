package com.elvefen.diverlog.android.lite.menu.settings;

import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import java.util.ArrayList;
import java.util.HashMap;

public class SerialParser {
	static int BeginIdx;
	static int EndIdx;
	static int ModelID;
	static int SerialNo;
	static int StartIdx;
	private static SQLImportZXU sqlImportZXU;
	
	/**
	 * Loads the list of dive records from stored memory pages, removes overlapping
	 * older entries, and marks each record as existing or not in the database.
	 */
	public static ArrayList<HashMap<String, String>> U_4T_LoadDivesList_PROLUS_X(ArrayList<String> arr){
		int EA, SA, S1, S2, S3, I, Ind = 0;
		int page, element;
		int[] arrPage;
		
		HashMap<String, String> diveRec;
		ArrayList<HashMap<String, String>> DiveRecArr = new ArrayList<HashMap<String, String>>();
		
		// Both indices at 4095 mean no dives are stored, and null is returned rather than an empty
		// list.
		if( BeginIdx == EndIdx && BeginIdx == 4095){
			// Empty dive record
			return null;
		}
		else if( BeginIdx == EndIdx && BeginIdx != 4095 ){
			page = BeginIdx - StartIdx;
			Ind++;
			arrPage = convertToArray(arr.get(page));
			diveRec = U_4T_AddToDivesList_PROLUS_X(arrPage, 0);
			if( diveRec != null)
				DiveRecArr.add(diveRec);
		}
		else if( BeginIdx < EndIdx ){
			Ind = 0;
			for(page = BeginIdx - StartIdx; page <= EndIdx - StartIdx; page++){
				Ind++;
				System.out.println("PAGE : "+page);
				arrPage = convertToArray(arr.get(page));
				diveRec = U_4T_AddToDivesList_PROLUS_X(arrPage, 0);
				if( diveRec != null)
					DiveRecArr.add(diveRec);
			}
		}
		else if( BeginIdx > EndIdx ){
			Ind = 0;
			// When the range wraps, pages BeginIdx through 255 are read first, then StartIdx
			// through EndIdx, and both loops index arr directly.
			for(page = BeginIdx; page <= 255; page++){
				Ind++;
				arrPage = convertToArray(arr.get(page));
				diveRec = U_4T_AddToDivesList_PROLUS_X(arrPage, 0);
				if( diveRec != null)
					DiveRecArr.add(diveRec);
			}
			for(page = StartIdx; page <= EndIdx; page++){
				Ind++;
				convertToArray(arr.get(page));
				arrPage = convertToArray(arr.get(page));
				diveRec = U_4T_AddToDivesList_PROLUS_X(arrPage, 0);
				if( diveRec != null)
					DiveRecArr.add(diveRec);
			}
		}

		if( Ind == 0 ){
			return null;
		}
		else{
				element = DiveRecArr.size();
				if( element > 0){
					diveRec = DiveRecArr.get(element-1);
					EA = Integer.parseInt(diveRec.get("EA"));
					SA = Integer.parseInt(diveRec.get("SA"));
					
					boolean Found = false;
					boolean isWrap = false;
					// isWrap stays true once any older record has SA greater than EA, so overlap
					// with the newest record's SA..EA range counts only from that record
					// backwards.
					for(I = element - 2; I >= 0 ; I--){
						HashMap<String, String> __diveRec  = DiveRecArr.get(I);
						S1 = Integer.parseInt(__diveRec.get("EA")) ;
						S2 = Integer.parseInt(__diveRec.get("SA")) ;
						if( S2 > S1)  isWrap = true;
						if(SA <= S1 && S1  <= EA && isWrap) Found = true;
						if(SA <= S2  && S2 <= EA && isWrap) Found = true;
						if(Found) break;
					}
					if( Found){
						S3 = element;
						if(++I >= 0) S3 = I;
						// Removing from the highest index down to 0 keeps the remaining indices
						// valid while the list shrinks.
						for(I = S3; I >= 0 ; I--)
							DiveRecArr.remove(I);
					}
			}
			else{
				// Null is also returned when pages were read but no record was parsed.
				return null;
			}
			
			/* Initialize flag */
			for (int i = 0; i < DiveRecArr.size(); i++) {
				DiveRecArr.get(i).put("existed", "0");
				DiveRecArr.get(i).put("checked", "0");
			}
			
			String DUID1, DUID2;
			String sql = String.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");
			Cursor cursor = sqlImportZXU.rawQuery(sql);
			if (cursor == null || cursor.getCount() == 0)
				return DiveRecArr;
			else {
				while (cursor.moveToNext()) {
					DUID1 = cursor.getString(cursor.getColumnIndex("MODELID"));
					// The key looks like MODELID_MODELSERNO_date-without-slashes
					// time-without-colons, then "00_" and DIVENO; for model 5, serial 1234 and
					// time "10:30" it is "5_1234_" + date + "103000_" + dive number.
					DUID1 = DUID1.concat("_").concat(cursor.getString(cursor.getColumnIndex("MODELSERNO")));
					DUID1 = DUID1.concat("_").concat(cursor.getString(cursor.getColumnIndex("DIVEDATE")).replaceAll("/", ""));
					DUID1 = DUID1.concat(cursor.getString(cursor.getColumnIndex("DIVETIME")).replaceAll(":", ""));
					// Seconds are always zero
					DUID1 = DUID1.concat("00_");
					DUID1 = DUID1.concat(cursor.getString(cursor.getColumnIndex("DIVENO")));
					for (int i = 0; i < DiveRecArr.size(); i++) {
						DUID2 = String.valueOf(ModelID);
						DUID2 = DUID2.concat("_").concat(String.valueOf(SerialNo));
						DUID2 = DUID2.concat("_").concat(DiveRecArr.get(i).get("Date")
								.replaceAll("/", ""));
						DUID2 = DUID2.concat(DiveRecArr.get(i).get("Time")
								.replaceAll(":", ""));
						DUID2 = DUID2.concat("00_");
						DUID2 = DUID2.concat(DiveRecArr.get(i).get("DiveNo"));
						// A record is marked "1" only on an exact key match; later rows never
						// reset it.
						if (DUID1.equals(DUID2)) {
							DiveRecArr.get(i).put("existed", "1");
							break;
						} 
						else
							DiveRecArr.get(i).put("checked", "0");
					}
				}
				cursor.close();
			}
		}
		return DiveRecArr;
	}

}
