package com.elvefen.diverlog.android.lite.menu.settings;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SerialParser {
static int ModelID;
private ArrayList<ArrayList<String>> headerDataDC;


public ArrayList<ArrayList<String>> U_WriteSettings_4T_AERIS(Boolean multipleDevice,
        HashMap<String,String> dicUpdateSetting, String DCSERIALNO, int modelID) {

    ArrayList<ArrayList<String>> arrayData = headerDataDC;
    HashMap<String, String > d = new HashMap<String, String>( );
    d = dicUpdateSetting;
    if (d == null) {
        return arrayData;
    }else {
        updateTable("DC_SETTINGS", d,String.format(" WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO));

        String ssql;
        ssql = String.format("SELECT * FROM DC_SETTINGS " +
                "WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO);
        HashMap<String, String> rs = queryDBWithOneRecord(ssql);
        if (rs.size() == 0) {
            return arrayData;
        } else {
            // device settings are only written in the full version
            if (!Utilities.isLiteVersion) {
                long lValue;
                long llV;
                int sumValue;
                int nIndex;
                // Prepare Page 5
                //Page 5, Record 0, Max Depth Low Value
                int UNITS = intForColumn(rs, "UNITS");
                lValue = intForColumn(rs, "MAXDEPTH");
                lValue = lValue * 16;
                lValue = lValue % 256;
                DataSendWithPage(5, arrayData, 0, (int) lValue);
                //Page 5, Record 1, Max Depth Hi Value
                lValue = intForColumn(rs, "MAXDEPTH");
                lValue = lValue * 16;
                lValue = lValue / 256;
                DataSendWithPage(5, arrayData, 1, (int) lValue);

                //Record 4 Turn Pressure Lo
                lValue = intForColumn(rs, "TURNPSI");
                lValue = lValue % 256;
                DataSendWithPage(5, arrayData, 4, (int) lValue);

                //Record 5 Turn Pressure Hi
                lValue = intForColumn(rs, "TURNPSI");
                lValue = lValue / 256;
                DataSendWithPage(5, arrayData, 5, (int) lValue);

                //Record 6 -  End Pressure Lo
                lValue = intForColumn(rs, "ENDPSI");
                lValue = lValue % 256;
                DataSendWithPage(5, arrayData, 6, (int) lValue);

                //Record 7 End Pressure Hi
                lValue = intForColumn(rs, "ENDPSI");
                lValue = lValue / 256;
                DataSendWithPage(5, arrayData, 7, (int) lValue);

                //Record 14 Free Switch Alarm Value
                lValue = intForColumn(rs, "FREEALARM");
                lValue = lValue | intForColumn(rs, "RTIALARM");

                DataSendWithPage(5, arrayData, 14, (int) lValue);

                //Record 8 General Mode Menu, From Low Byte
                lValue = intForColumn(rs, "HOUR");
                if ((ModelID == 6976) || (ModelID == 6987)||
                        (ModelID == 6990) || (ModelID == 7071)) {
                    lValue = lValue | Utilities.Inverse(intForColumn(rs, "AUDIBLEALARM")) * 2;
                } else {
                    lValue = lValue | intForColumn(rs, "AUDIBLEALARM") * 2;
                }
                lValue = lValue | intForColumn(rs, "DATES") * 4;
                lValue = lValue | UNITS * 8;
                lValue = lValue | intForColumn(rs, "FO2") * 16;
                if (ModelID == 6887) {
                    lValue = lValue | intForColumn(rs, "DEEPSTOP") * 32;
                } else {
                    lValue = lValue | intForColumn(rs, "NDL") * 32;
                }

                lValue = lValue | intForColumn(rs, "CONSERVE") * 64;
                lValue = lValue | intForColumn(rs, "WATER") * 128;
                DataSendWithPage(5, arrayData, 8, (int) lValue);

                //Record 9 General Mode Menu, next 1.5 values
                lValue = intForColumn(rs, "BACKLIGHT") * 16;
                lValue = lValue + intForColumn(rs, "MAXNIBG");
                DataSendWithPage(5, arrayData, 9, (int) lValue);

                //Record 10 General Mode Menu II
                lValue =  intForColumn(rs, "DTR");
                DataSendWithPage(5, arrayData, 10, (int) lValue);

                //Record 12 - Safety Stop ON/OFF, Safety Stop Time from Low Byte to 1.5 values
                lValue = 0;
                if (ModelID    == 6887){
                    lValue = intForColumn(rs, "NDL") * 2;
                } else {
                    lValue = intForColumn(rs, "DEEPSTOP") & 1;
                }
                lValue = lValue * 16;

                llV = intForColumn(rs, "SAFETYTIME") / 16;

                if (llV >= 3) {
                    llV = 3;
                }

                if ((ModelID == 6976) || (ModelID == 6987) ||
                        (ModelID == 6990) || (ModelID == 7071)){
                    if (llV == 3) {
                        llV = 2;
                    }
                    lValue = lValue + (llV & 15);
                } else {
                    lValue = lValue + (llV & 15);
                }

                DataSendWithPage(5, arrayData, 12, (int) lValue);

                //Record 13 - Safety Stop Time/Depth
                if (UNITS == 0) {
                    lValue = intForColumn(rs, "SAFETYDEPTH");
                } else {
                    lValue = intForColumn(rs, "SAFETYDEPTH_M") - 3;
                }

                lValue = lValue & 15;
                lValue = lValue + (intForColumn(rs, "SAFETYTIME") & 15) * 16;

                DataSendWithPage(5, arrayData, 13, (int) lValue);

                //Record 15 - Dive Sample Interval
                lValue = intForColumn(rs, "DIVESAMPLE");
                DataSendWithPage(5, arrayData, 15, (int) lValue);

                // Estimate Dive Time Value
                lValue = intForColumn(rs,"EDT");

                if ((ModelID == 6976) || (ModelID == 6987)||(ModelID == 6990) || (ModelID == 7071)){
                    DataSendWithPage(5,arrayData,3,(int)(lValue/100));
                    lValue = lValue%100;
                    DataSendWithPage(5,arrayData,2, (int)((lValue/10)*16+lValue %10));} else {
                    DataSendWithPage(5,arrayData,14,(int)lValue);}


                // Calculate and set the CheckSum = Sum of all values in Page5 - Page(5) value
                sumValue=0;
                for (nIndex = 0; nIndex <= 15; nIndex++) {
                    sumValue=sumValue+ DataSendWithPage(5, arrayData, nIndex, -1);
                }
                sumValue = sumValue % 256;
                // Set CheckSum value to Columm 16
                DataSendWithPage(5, arrayData, 16, sumValue);

                //-------------------------------------------------------------------------
                if ((ModelID == 6976) || (ModelID == 6987) ||
                        (ModelID == 6990) || (ModelID == 7071)){
                    // Prepare Page 6: normal setpoint
                    lValue = intForColumn(rs, "NORMALSETP");
                    lValue = (lValue % 256);
                    DataSendWithPage ( 6,arrayData, 14, (int) ( lValue));
                    lValue = intForColumn(rs, "NORMALSETP");
                    lValue = (lValue / 256);
                    DataSendWithPage ( 6,arrayData, 15, (int) (lValue));

                    // Calculate and set the CheckSum = Sum of all values in Page6 - Page(6) value
                    sumValue=0;
                    for (nIndex = 0 ; nIndex <= 15 ; nIndex++) {
                        sumValue=sumValue+DataSendWithPage(6,arrayData, nIndex, -1);
                    }
                    sumValue = (sumValue %256);
                    DataSendWithPage (6,arrayData,16, (int)sumValue);

                    //--------------------------------------------------------
                    // Page 7: tank IDs (as BCD digit pairs) are only written for a single device
                    if (!multipleDevice) {
                        lValue = intForColumn(rs, "TID1");
                        llV = lValue % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 2, sumValue );
                        llV = lValue / 100;
                        llV = llV % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 1, sumValue );
                        llV = lValue / 10000;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 0, sumValue );

                        lValue = intForColumn(rs, "TID2");

                        llV = lValue % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 5, sumValue );
                        llV = lValue / 100;
                        llV = llV % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 4, sumValue );
                        llV = lValue / 10000;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 3, sumValue );

                        lValue = intForColumn(rs, "TID3");
                        llV = lValue % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 8, sumValue );
                        llV = lValue / 100;
                        llV = llV % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 7, sumValue );
                        llV = lValue / 10000;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 6, sumValue );

                        lValue = intForColumn(rs, "TID4");
                        llV = lValue % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 12, sumValue );
                        llV = lValue / 100;
                        llV = llV % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 11, sumValue );
                        llV = lValue / 10000;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 10, sumValue );

                        lValue = 0;
                        lValue = lValue + intForColumn(rs, "TANK1ON") * 2;
                        lValue = lValue + intForColumn(rs, "TANK2ON") * 4;
                        lValue = lValue + intForColumn(rs, "TANK3ON") * 8;
                        lValue = lValue + intForColumn(rs, "TANK4ON") * 16;
                        DataSendWithPage ( 7,arrayData,9, ((int)lValue));
                        // Calculate and set the CheckSum = Sum of all values in Page7 - Page(7) value
                        sumValue=0;
                        for (nIndex = 0 ; nIndex <= 15 ; nIndex++) {
                            sumValue=sumValue+DataSendWithPage(7,arrayData, nIndex, -1);
                        }
                        sumValue = (sumValue %256);
                        DataSendWithPage(7,arrayData,16, (int)sumValue);
                    }
                }

                // Prepare Page 8
                lValue = intForColumn(rs, "SCDT");
                lValue = lValue %60;
                DataSendWithPage ( 8,arrayData, 0, (int)((lValue / 10) * 16 + lValue % 10) );
                lValue = intForColumn(rs, "SCDT");
                lValue = lValue / 60;
                llV = lValue / 10;
                DataSendWithPage ( 8,arrayData, 1, (int)(llV * 16 + lValue % 10) );
                //Max.Depth1 Lo
                lValue = intForColumn(rs, "MAXDEPTH1");
                lValue = lValue * 16;
                lValue = lValue %256;
                DataSendWithPage ( 8,arrayData, 2, (int)(lValue) );
                //Max.Depth1 Hi
                lValue = intForColumn(rs, "MAXDEPTH1");
                lValue = lValue * 16;
                lValue = lValue / 256;
                DataSendWithPage ( 8,arrayData,3, (int)lValue );
                //Max.Depth2 Lo
                lValue = intForColumn(rs, "MAXDEPTH2");
                lValue = lValue * 16;
                lValue = lValue %256;
                DataSendWithPage ( 8,arrayData,4, (int)(lValue) );
                //Max.Depth2 Hi
                lValue = intForColumn(rs, "MAXDEPTH2");
                lValue = lValue * 16;
                lValue = lValue / 256;
                DataSendWithPage ( 8,arrayData,5, (int)(lValue) );
                //Max.Depth3 Lo
                lValue = intForColumn(rs, "MAXDEPTH3");
                lValue = lValue * 16;
                lValue = lValue %256;
                DataSendWithPage ( 8,arrayData,6, (int)lValue );
                //Max.Depth3 Hi
                lValue = intForColumn(rs, "MAXDEPTH3");
                lValue = lValue * 16;
                lValue = lValue / 256;
                DataSendWithPage ( 8,arrayData, 7, (int)lValue );

                // PO2 per gas
                lValue = intForColumn(rs, "PO2");
                DataSendWithPage ( 8,arrayData, 8, (int)lValue );
                lValue = intForColumn(rs, "PO2GAS2");
                DataSendWithPage ( 8,arrayData, 9, (int)lValue );
                lValue = intForColumn(rs, "PO2GAS3");
                DataSendWithPage ( 8,arrayData, 10, (int)lValue );
                lValue = intForColumn(rs, "PO2GAS4");
                DataSendWithPage ( 8,arrayData, 11, (int)lValue );
                //DIMTIME
                lValue = intForColumn(rs, "DIMTIME");
                DataSendWithPage ( 8,arrayData,12, (int)lValue );
                //DIMLEVEL
                lValue = intForColumn(rs, "DIMLEVEL");
                DataSendWithPage ( 8,arrayData, 13, (int)lValue );
                //RESERVED
                lValue = intForColumn(rs, "RESERVED1");
                DataSendWithPage ( 8,arrayData, 15, (int)lValue );

                // Calculate and set the CheckSum = Sum of all values in Page8 - Page(8) value
                sumValue=0;
                for (nIndex = 0 ; nIndex <= 15 ; nIndex++) {
                    sumValue=sumValue+DataSendWithPage(8,arrayData, nIndex, -1);
                }
                sumValue = (sumValue % 256);
                DataSendWithPage (8,arrayData,16, (int)sumValue);

                //-------------------------------------------------------------------------

                // Prepare Page 11
                if ((ModelID == 6976) || (ModelID == 6987) ||
                        (ModelID == 6990) || (ModelID == 7071)){
                    // Page=0B
                    // Max. Depth
                    lValue = intForColumn(rs, "MAXDEPTH_M");
                    lValue = lValue%16;
                    lValue = lValue * 16;
                    DataSendWithPage (11,arrayData,0, (int)lValue);
                    lValue = intForColumn(rs, "MAXDEPTH_M");
                    lValue = lValue/16;
                    DataSendWithPage (11,arrayData,1, (int)lValue);

                    // Max. Depth 1
                    lValue = intForColumn(rs, "MAXDEPTH1_M");
                    lValue = lValue%16;
                    lValue = lValue * 16;
                    DataSendWithPage (11,arrayData,2, (int)lValue);
                    lValue = intForColumn(rs, "MAXDEPTH1_M");
                    lValue = lValue/16;
                    DataSendWithPage (11,arrayData,3, (int)lValue);

                    // Max. Depth 2
                    lValue = intForColumn(rs, "MAXDEPTH2_M");
                    lValue = lValue%16;
                    lValue = lValue * 16;
                    DataSendWithPage (11,arrayData,4, (int)lValue);
                    lValue = intForColumn(rs, "MAXDEPTH2_M");
                    lValue = lValue/16;
                    DataSendWithPage (11,arrayData,5, (int)lValue);

                    // Max. Depth 3
                    lValue = intForColumn(rs, "MAXDEPTH3_M");
                    lValue = lValue%16;
                    lValue = lValue * 16;
                    DataSendWithPage (11,arrayData,6, (int)lValue);
                    lValue = intForColumn(rs, "MAXDEPTH3_M");
                    lValue = lValue/16;
                    DataSendWithPage (11,arrayData,7, (int)lValue);

                    // TurnPressure
                    lValue = intForColumn(rs, "TURNPSI_M");
                    lValue=lValue%256;
                    DataSendWithPage (11,arrayData,8, (int)lValue);
                    lValue = intForColumn(rs, "TURNPSI_M");
                    lValue=lValue/256;
                    DataSendWithPage (11,arrayData, 9, (int)lValue);

                    // EndPressure
                    lValue = intForColumn(rs, "ENDPSI_M");
                    lValue=lValue%256;
                    DataSendWithPage (11,arrayData, 10, (int)lValue);
                    lValue = intForColumn(rs, "ENDPSI_M");
                    lValue=lValue/256;
                    DataSendWithPage (11,arrayData, 11, (int)lValue);
                    // Calculate and set the CheckSum = Sum of all values in Page11 - Page(11) value
                    sumValue=0;
                    for (nIndex = 0 ; nIndex <= 15 ; nIndex++) {
                        sumValue=sumValue+ DataSendWithPage(11 , arrayData, nIndex, -1);
                    }
                    sumValue = (sumValue % 256);
                    DataSendWithPage (11,arrayData,16, (int)sumValue);
                }
            }
            // Write info fields, one per page starting at page 16
            if (!multipleDevice) {
                int    lngEndPageToWrite = 22;
                if (ModelID == 6982){
                    lngEndPageToWrite = 25;
                }
                for (int nIndex3 = 16; nIndex3 <= lngEndPageToWrite; nIndex3++) {
                    for (int nIndex = 0; nIndex <= 16; nIndex++) {
                        DataSendWithPage(nIndex3, arrayData, nIndex, 0);
                    }
                }

                ArrayList<String> aInfo = new ArrayList<String>(Arrays.asList(rs.get("MYINFO").toString().split("#")));

                if ( aInfo.size() > 0 ) {
                    for (int nIndex2 = 16; nIndex2 <= lngEndPageToWrite; nIndex2++) {
                        String strInfoValue =" ";
                        try {
                            strInfoValue = aInfo.get ( nIndex2 -16 ).trim();
                        }
                        catch (Exception e) {}
                        for (int nIndex = 0; nIndex < strInfoValue.length(); nIndex++) {
                            char chValue = strInfoValue.charAt(nIndex);
                            DataSendWithPage(nIndex2, arrayData, nIndex, (int)chValue);
                        }
                        // checksum of the info page
                        int sumInfoValue = 0;
                        for (int nIndex = 0; nIndex <= 15; nIndex++) {
                            sumInfoValue = sumInfoValue + DataSendWithPage(nIndex2, arrayData, nIndex, -1);
                        }
                        sumInfoValue = sumInfoValue % 256;
                        DataSendWithPage(nIndex2, arrayData, 16, sumInfoValue);
                    }

                }
            }
        }
    }
    return arrayData;
}
}
