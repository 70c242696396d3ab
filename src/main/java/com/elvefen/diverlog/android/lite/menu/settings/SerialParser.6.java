package com.elvefen.diverlog.android.lite.menu.settings;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SerialParser {

    private static SQLImportZXU sqlImportZXU;

    String firmWareRev;

    static int SerialNo;
    static int ModelID;
    static int LastEEPage;

    int To_MAXN2BG;

    public Boolean U_ConvertData_4T_I300C(ArrayList<String> arr, ArrayList<HashMap<String, String>> DiveRecArr, int n, int LastEE,
                                          ArrayList<String> addressArr) {
        HashMap<String, String> diveSettingParams = new HashMap<String, String>();
        HashMap<String, String> detailParams = new HashMap<String, String>();
        HashMap<String, String> diveDataParams = new HashMap<String, String>();

        Boolean FlagFile = false;
        Boolean FlagBegin = false;
        Boolean FlagEnd = false;
        Boolean FlagStart = false;
        Boolean FlagStop = false;

        int SA;
        int EA;
        int CurrSec;
        int SnapShot;
        Boolean IsFreeDive;
        int LastTID;
        long MaxPage;
        int PrevMin;
        double SPSI, SPSI2, SPSI3, EPSI, EPSI2, EPSI3;
        int FirstSPSI, XDepth;
        int IsViolDive;
        int Sample;
        int LIFETIMEDIVENO;
        int CurrLTDNo;
        int DiveID = 0;
        int CUSTDATA5;
        int GAUGEDIVE;
        HashMap<String, String> hs;

        LastEEPage = LastEE;

        IsViolDive = 0;

        FlagStart = false;
        FlagEnd = false;
        FlagFile = false;

        int FirstEEpage = 164;
        MaxPage = LastEEPage - FirstEEpage + 1;

        HashMap<String, String> diveRec = DiveRecArr.get(n);

        SA = intValue(diveRec.get("SA")) - findStartDiveProfile();
        EA = intValue(diveRec.get("EA")) - findStartDiveProfile();

        FirstSPSI = 0;

        CurrLTDNo = 0;
        DiveID = 0;
        hs = queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");
        if (hs.size() > 0) {
            CurrLTDNo = intForColumn(hs, "MAXLIFETIMEDIVENO") + 1;
            DiveID = intForColumn(hs, "MAXDIVEID") + 1;
        }
        if (CurrLTDNo == 0) {
            CurrLTDNo = 1;
        }
        if (DiveID == 0) {
            DiveID = 1;
        }
        LIFETIMEDIVENO = CurrLTDNo;
        CUSTDATA5 = 10;

        diveDataParams.put("DIVEID", String.format("%d", DiveID));
        diveSettingParams.put("DIVEID", String.format("%d", DiveID));

        diveDataParams.put("LIFETIMEDIVENO", String.format("%d", LIFETIMEDIVENO));
        diveDataParams.put("DIVENO", diveRec.get("DiveNo"));
        diveDataParams.put("MODELID", String.format("%s", ModelID));
        diveDataParams.put("MODELSERNO", String.format("%s", SerialNo));
        // Double quotes inside the values are doubled so they stay inside the SQL string literal
        diveDataParams.put("FIRMWAREREV", String.format("\"%s\"", String.valueOf(firmWareRev).replace("\"", "\"\"")));
        diveDataParams.put("DIVEDATE", String.format("\"%s\"", String.valueOf(diveRec.get("Date")).replace("\"", "\"\"")));
        diveDataParams.put("DIVETIME", String.format("\"%s\"",
                String.valueOf(Utilities.formatTime24H((String) diveRec.get("Time"))).replace("\"", "\"\"")));
        diveDataParams.put("DATATYPE", String.format("%d", 1 + (intValue(diveRec.get("DiveMode")) * 16)));
        diveDataParams.put("NEWDAY", String.format("%s", diveRec.get("IsNewDay")));
        diveDataParams.put("CUSTDATA5", String.format("%d", CUSTDATA5));
        if (intValue(diveRec.get("DiveMode")) == 1) {
            GAUGEDIVE = 1;
            diveDataParams.put("GAUGEDIVE", String.format("%d", GAUGEDIVE));
            FlagEnd = true;
        } else {
            GAUGEDIVE = 0;
            diveDataParams.put("GAUGEDIVE", String.format("%d", GAUGEDIVE));
            FlagEnd = false;
        }
        if (intValue(diveRec.get("DiveMode")) == 2) {
            // 取得一個不重複的唯一序號
            String _date = diveRec.get("Date");
            int YYYY = intValue(_date.substring(0, 4));
            _date = _date.substring(5);
            int MM = intValue(_date.substring(0, 2));
            _date = _date.substring(3);
            int DD = intValue(_date);

            int SERIES;
            YYYY = YYYY % 100;
            SERIES = YYYY;
            SERIES = SERIES * 100 + MM;
            SERIES = SERIES * 100 + DD;
            SERIES = SERIES * 10000;
            int MaxSerial = SERIES;
            SERIES = 0;
            ArrayList<HashMap<String, String>> arrHS = queryDB(String.format("SELECT * FROM DIVEDATA WHERE SERIES=%d", MaxSerial));
            if (arrHS.size() != 0) {
                hs = queryDBWithOneRecord(String.format("SELECT * FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d AND MODELID = %d AND MODELSERNO = %d",
                        MaxSerial, MaxSerial + 9999, ModelID, SerialNo));
                if (hs.size() > 0) {
                    SERIES = (intForColumn(hs, "SERIES"));
                } else {
                    hs = queryDBWithOneRecord(String.format("SELECT MAX(SERIES) AS MAXS FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d",
                            MaxSerial, MaxSerial + 9999));
                    if (hs.size() > 0) {
                        SERIES = (intForColumn(hs, "MAXS")) + 1;
                    }
                }
            } else {
                SERIES = MaxSerial;
            }
            diveDataParams.put("SERIES", String.format("%d", SERIES));
        }


        ArrayList<String> arrSwitched = new ArrayList<String>();

        FlagBegin = false;
        IsFreeDive = false;
        if (intValue(diveRec.get("DiveMode")) == 2) {
            IsFreeDive = true;
        }
        // Dive mode 1 = gauge, 2 = free dive
        int page = SA;
        List<String> mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
        String[] arrPage = mTemp.toArray(new String[mTemp.size()]);
        int b0 = intValue(arrPage[15]);
        if (IsFreeDive) {
            if (b0 == 0 || b0 == 16) {
                b0 = 16;
                SnapShot = b0;
            } else {
                SnapShot = b0 % 16;
            }
        } else {
            SnapShot = b0 % 16;
        }
        diveDataParams.put("SNAPSHOT", String.format("%d", SnapShot));
        diveSettingParams.put("DIVESAMPLE", String.format("%d", SnapShot));
        // UnitFlg=0 using ft, 1 for m
        b0 = intValue(arrPage[8]);
        int UnitFlg = (b0 & 0x08) / 8; // B3
        diveSettingParams.put("HOUR", String.format("%d", (b0 & 1))); // B0
        diveSettingParams.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse((b0 & 2) / 2))); // B1
        diveSettingParams.put("DATES", String.format("%d", (b0 & 4) / 4)); // B2
        diveSettingParams.put("UNITS", String.format("%d", UnitFlg));
        diveSettingParams.put("H2OACT", String.format("%d", (b0 & 0x10) / 16)); // B4
        diveSettingParams.put("CONSERVE", String.format("%d", (b0 & 0x40) / 64)); // B6
        diveSettingParams.put("WATER", String.format("%d", (b0 & 0x80) / 128)); // B7
        b0 = (intValue(arrPage[1]) * 16) + (intValue(arrPage[0]) / 16);
        if (UnitFlg == 0) {
            diveSettingParams.put("MAXDEPTH", String.format("%d", b0));
        } else {
            diveSettingParams.put("MAXDEPTH_M", String.format("%d", b0));
        }
        b0 = (intValue(arrPage[3]) * 16) + (intValue(arrPage[2]) / 16);
        if (b0 > 0) {
            diveSettingParams.put("DEPTH1ALARM", String.format("%d", 1));
        }
        if (UnitFlg == 0) {
            diveSettingParams.put("MAXDEPTH1", String.format("%d", b0));
        } else {
            diveSettingParams.put("MAXDEPTH1_M", String.format("%d", b0));
        }
        b0 = (intValue(arrPage[5]) * 16) + (intValue(arrPage[4]) / 16);
        if (b0 > 0) {
            diveSettingParams.put("DEPTH2ALARM", String.format("%d", 1));
        }
        if (UnitFlg == 0) {
            diveSettingParams.put("MAXDEPTH2", String.format("%d", b0));
        } else {
            diveSettingParams.put("MAXDEPTH2_M", String.format("%d", b0));
        }
        b0 = (intValue(arrPage[7]) * 16) + (intValue(arrPage[6]) / 16);
        if (b0 > 0) {
            diveSettingParams.put("DEPTH3ALARM", String.format("%d", 1));
        }
        if (UnitFlg == 0) {
            diveSettingParams.put("MAXDEPTH3", String.format("%d", b0));
        } else {
            diveSettingParams.put("MAXDEPTH3_M", String.format("%d", b0));
        }
        b0 = intValue(arrPage[9]) % 16;
        if (b0 > To_MAXN2BG) {
            b0 = To_MAXN2BG;
        }
        diveSettingParams.put("MAXNIBG", String.format("%d", b0));
        b0 = intValue(arrPage[10]);
        diveSettingParams.put("DTR", String.format("%d", b0)); // DTR
        b0 = intValue(arrPage[11]);
        diveSettingParams.put("PO2", String.format("%d", b0)); // PO2
        b0 = intValue(arrPage[12]);
        diveSettingParams.put("BACKLIGHT", String.format("%d", b0 % 16)); // BACKLIGHT
        b0 = b0 / 16;
        diveSettingParams.put("DEEPSTOP", String.format("%d", b0 & 1)); // B0
        diveSettingParams.put("EDTALARM", String.format("%d", (b0 & 4) / 4)); // B2
        b0 = intValue(arrPage[13]) / 16;
        if (b0 > 2) {
            b0 = 2;
        }
        diveSettingParams.put("SAFETYTIME", String.format("%d", b0)); // B4~7
        b0 = intValue(arrPage[13]) % 16;
        if (UnitFlg == 0) {
            diveSettingParams.put("SAFETYDEPTH", String.format("%d", b0)); // B0~3
        } else {
            diveSettingParams.put("SAFETYDEPTH_M", String.format("%d", b0 + 3)); // B0~3
        }
        b0 = intValue(arrPage[14]);
        diveSettingParams.put("EDT", String.format("%d", b0)); // EDT
        diveSettingParams.put("DIVEID", String.format("%d", DiveID));
        // Update DIVEDATA table
        if (!IsFreeDive) {
            page = EA;
            mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
            String[] arrPage1 = mTemp.toArray(new String[mTemp.size()]);
            b0 = (intValue(arrPage1[1]) % 16) * 60 + ((intValue(arrPage1[0]) / 16) * 10) + (intValue(arrPage1[0]) % 16);
            diveDataParams.put("BTIME", String.format("%d", b0)); // Bottomtime
            b0 = (intValue(arrPage1[2]) / 16) * 10 + (intValue(arrPage1[2]) % 16);
            if (b0 > 0) {
                diveDataParams.put("CUSTDATA3", String.format("%d", b0 % 60)); // Bottomtime
            }
            if ((intValue(arrPage1[1]) / 16 & 8) == 8) {
                b0 = 1;
            } else {
                b0 = 0;
            }
            diveDataParams.put("VIOLATION", String.format("%d", b0)); // VIOLATION
            b0 = intValue(arrPage1[7]) / 16;
            if (b0 > 5) {
                b0 = 5;
            }
            diveDataParams.put("VARI", String.format("%d", b0));
            b0 = (intValue(arrPage1[5]) & 0x1f) * 16 + intValue(arrPage1[4]) / 16;
            diveDataParams.put("MDEPTH", String.format("%d", b0)); // MDEPTH
            b0 = intValue(arrPage1[4]) / 16;
            diveDataParams.put("TDEPTH", String.format("%d", b0)); // TDEPTH
            if (intValue(diveDataParams.get("MDEPTH")) > 400 && GAUGEDIVE == 1) {
                diveDataParams.put("MDEPTH", String.format("%d", 401));
            }
            if (intValue(diveDataParams.get("MDEPTH")) > 330 && GAUGEDIVE == 0) {
                diveDataParams.put("MDEPTH", String.format("%d", 330));
            }
            b0 = intValue(arrPage1[6]);
            diveDataParams.put("TEMP", String.format("%d", b0)); // TEMP
            diveDataParams.put("MINIMUM", String.format("%d", b0));
            diveDataParams.put("AIR", String.format("%d", b0));
            diveDataParams.put("SURFACE", String.format("%d", b0));
            b0 = intValue(arrPage1[8]);
            diveDataParams.put("MAXPO2", String.format("%d", b0)); // MaxPO2
            b0 = intValue(arrPage1[10]);
            diveDataParams.put("O2END", String.format("%d", b0)); // O2END
            b0 = intValue(arrPage1[3]) / 128;
            if (b0 == 0) {
                b0 = 0;
            } else {
                b0 = 1;
            }
            diveDataParams.put("VIOLATION", String.format("%d", b0)); // Violation
            b0 = intValue(arrPage1[11]);
            if ((b0 & 0x80) == 0x80) {
                b0 = 1;
            } else {
                b0 = 0;
            }
            diveDataParams.put("DECOMDIVE", String.format("%d", b0)); // Decompression Dive
            b0 = intValue(arrPage1[10]);
            diveDataParams.put("CUSTDATA4", String.format("%d", b0));
        } else {
            page = EA;
            mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
            String[] arrPage1 = mTemp.toArray(new String[mTemp.size()]);
            b0 = (intValue(arrPage1[1]) % 16) * 60 + ((intValue(arrPage1[0]) / 16) * 10) + (intValue(arrPage1[0]) % 16);
            diveDataParams.put("BTIME", String.format("%d", b0)); // Bottomtime
            b0 = (intValue(arrPage1[2]) / 16) * 10 + (intValue(arrPage1[2]) % 16);
            if (b0 > 0) {
                diveDataParams.put("CUSTDATA3", String.format("%d", b0 % 60)); // Bottomtime
            }
            b0 = intValue(arrPage1[3]) / 128;
            if (b0 == 0) {
                b0 = 0;
            } else {
                b0 = 1;
            }
            diveDataParams.put("VIOLATION", String.format("%d", b0)); // Violation
            b0 = intValue(arrPage1[5]) * 16 + intValue(arrPage1[4]) / 16;
            diveDataParams.put("MDEPTH", String.format("%d", b0 & 0x01ff)); // MDEPTH
            b0 = intValue(arrPage1[4]) % 16;
            diveDataParams.put("TDEPTH", String.format("%d", b0)); // TDEPTH
            b0 = intValue(arrPage1[6]);
            diveDataParams.put("TEMP", String.format("%d", b0)); // TEMP
            diveDataParams.put("MINIMUM", String.format("%d", b0));
            diveDataParams.put("AIR", String.format("%d", b0));
            diveDataParams.put("SURFACE", String.format("%d", b0));
            diveDataParams.put("CUSTDATA1", String.format("%d", intValue(arrPage1[8])));
            diveDataParams.put("CUSTDATA2", String.format("%d", intValue(arrPage1[9])));
        }

        // N1 to N8
        page = SA + 1;
        if (page > LastEEPage - FirstEEpage) {
            page = 0;
        }
        mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
        String[] arrPage2 = mTemp.toArray(new String[mTemp.size()]);
        b0 = intValue(arrPage2[1]) * 100 / 256; // N1
        b0 = intValue(arrPage2[0]) + b0 / 100;
        diveDataParams.put("N1", String.format("%d", b0)); // N1
        b0 = intValue(arrPage2[3]) * 100 / 256; // N2
        b0 = intValue(arrPage2[2]) + b0 / 100;
        diveDataParams.put("N2", String.format("%d", b0)); // N2
        b0 = intValue(arrPage2[5]) * 100 / 256; // N3
        b0 = intValue(arrPage2[4]) + b0 / 100;
        diveDataParams.put("N3", String.format("%d", b0)); // N3
        b0 = intValue(arrPage2[7]) * 100 / 256; // N4
        b0 = intValue(arrPage2[6]) + b0 / 100;
        diveDataParams.put("N4", String.format("%d", b0)); // N4
        b0 = intValue(arrPage2[9]) * 100 / 256; // N5
        b0 = intValue(arrPage2[8]) + b0 / 100;
        diveDataParams.put("N5", String.format("%d", b0)); // N5
        b0 = intValue(arrPage2[11]) * 100 / 256; // N6
        b0 = intValue(arrPage2[10]) + b0 / 100;
        diveDataParams.put("N6", String.format("%d", b0)); // N6
        b0 = intValue(arrPage2[13]) * 100 / 256; // N7
        b0 = intValue(arrPage2[12]) + b0 / 100;
        diveDataParams.put("N7", String.format("%d", b0)); // N7
        b0 = intValue(arrPage2[15]) * 100 / 256; // N8
        b0 = intValue(arrPage2[14]) + b0 / 100;
        diveDataParams.put("N8", String.format("%d", b0)); // N8

        // N9, N10, OTU, start time, FO2 and start temperature
        page = SA + 2;
        if (page > LastEEPage - FirstEEpage) {
            page = page - (LastEEPage - FirstEEpage) - 1;
        }
        mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
        String[] arrPage3 = mTemp.toArray(new String[mTemp.size()]);
        b0 = intValue(arrPage3[1]) * 100 / 256; // N9
        b0 = intValue(arrPage3[0]) + b0 / 100;
        diveDataParams.put("N9", String.format("%d", b0)); // N9
        b0 = intValue(arrPage3[3]) * 100 / 256; // N10
        b0 = intValue(arrPage3[2]) + b0 / 100;
        diveDataParams.put("N10", String.format("%d", b0)); // N10
        b0 = intValue(arrPage3[5]) * 16 + intValue(arrPage3[4]); // OTU_D
        diveDataParams.put("OTUD", String.format("%d", b0));
        b0 = intValue(arrPage3[7]) * 16 + intValue(arrPage3[6]); // OTU_S
        diveDataParams.put("OTUS", String.format("%d", b0));
        // START Time
        int mm = (intValue(arrPage3[8]) / 16) * 10 + intValue(arrPage3[8]) % 16; // ST1
        int i = (intValue(arrPage3[9]) / 16) * 10 + intValue(arrPage3[9]) % 16; // ST2
        int hh = mm / 60;

        mm = mm % 60;
        diveDataParams.put("STIME", String.format("\"%02d:%02d\"", hh, mm)); // STime
        diveDataParams.put("FO2", String.format("%d", (intValue(arrPage3[12])))); // FO2
        diveDataParams.put("FO2GAS2", String.format("%d", (intValue(arrPage3[13])))); // FO2GAS2
        int BegTemp = intValue(arrPage3[15]); // TEMP

        switch (SnapShot) {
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
            case 16:
                Sample = 1;
                break;
            default:
                Sample = 60;
                break;
        }


        // Profile Data
        CurrSec = 0;
        int VARI = 0;
        int TLBG = 0;
        int O2BG = 0;
        int NDC = 0;
        int SDEPTH = 0;
        PrevMin = 0;
        CurrSec = 0;
        SPSI = 0;
        SPSI2 = 0;
        SPSI3 = 0;
        EPSI = 0;
        EPSI2 = 0;
        EPSI3 = 0;
        LastTID = 1;
        int TotalDepth = 0;
        int Cnt = 0;
        XDepth = 0;

        // Start profile data tables
        page = SA + 3;
        if (page > LastEEPage - FirstEEpage) {
            page = page - (LastEEPage - FirstEEpage) - 1;
        }
        int BaseAddress = page;
        mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
        String[] ss = mTemp.toArray(new String[mTemp.size()]);
        Boolean IsWrapped = false;
        int LastPage;
        if (SA <= EA) {
            LastPage = EA;
        } else {
            if (page < 168) {
                LastPage = EA;
            } else {
                IsWrapped = true;
                LastPage = (int) MaxPage;
            }
        }
        int[] BTArr = new int[4];
        int[] LastBTArr = new int[4];
        int[] TotalDepthArr = new int[4];
        int[] DepthCountArr = new int[4];

        for (int ii = 0; ii <= 3; ii++) {
            BTArr[ii] = 0;
            LastBTArr[ii] = 0;
            TotalDepthArr[ii] = 0;
            DepthCountArr[ii] = 0;
        }

        long PreBT = 0;
        int PrevTID = 1;
        long SSec = 0;
        arrSwitched = new ArrayList<String>();
        int p = 0;
        int pTmp = 0;
        Boolean IsNoAlarm = false;
        Boolean FirstNoAlarm = false;
        int CurrMin;
        int ORDNO;
        int SWITCHED;

        while (BaseAddress < LastPage) {
            detailParams.put("DIVEID", String.format("%d", DiveID));
            mTemp = new ArrayList<String>(Arrays.asList(arr.get(BaseAddress).replace("[", "").replace("]", "").split(",")));
            String[] arrPage5 = mTemp.toArray(new String[mTemp.size()]);
            if (IsFreeDive) {
                // Free dive records are 4 bytes long
                FlagFile = false;
                for (int ii = 0; ii <= 3; ii++) {
                    if (intValue(arrPage5[p + ii]) != 0) {
                        FlagFile = true;
                        break;
                    }
                }
                if (FlagFile) {
                    CurrMin = CurrSec / 60;
                    ORDNO = Cnt + 1;
                    detailParams.put("ORDNO", String.format("%d", ORDNO));
                    SWITCHED = 0;
                    arrSwitched.add(String.format("%d", SWITCHED));
                    detailParams.put("SWITCHED", String.format("%d", SWITCHED));
                    detailParams.put("TANKNO", String.format("%d", 0)); // TANKNO
                    detailParams.put("BTIME", String.format("%d", CurrSec)); // BTIME

                    TLBG = intValue(arrPage5[p + 3]) / 16 & 0x07; // B4-6
                    detailParams.put("TLBG", String.format("%d", TLBG)); // TLBG
                    O2BG = 0;
                    detailParams.put("O2BG", String.format("%d", O2BG)); // O2BG

                    if ((intValue(arrPage5[p + 3]) / 16 & 0x08) == 0x08) {
                        detailParams.put("VSTATUS", String.format("%d", 1));
                    } else {
                        detailParams.put("VSTATUS", String.format("%d", 0));
                    }
                    detailParams.put("NEWSPSI", String.format("%d", 0)); // NEWSPSI
                    VARI = 0;
                    detailParams.put("VARI", String.format("%d", VARI)); // Variable Flash

                    b0 = ((intValue(arrPage5[p + 1]) * 16) + intValue(arrPage5[p + 0]) / 16);
                    if (b0 > 401) {
                        b0 = 401;
                    }
                    if (b0 > intValue(diveDataParams.get("MDEPTH"))) {
                        b0 = intValue(diveDataParams.get("MDEPTH"));
                    }
                    detailParams.put("DEPTH", String.format("%d", b0)); // DEPTH
                    detailParams.put("FO2", String.format("%d", intValue(arrPage5[p + 0]) % 16));
                    int TDepth = intValue(detailParams.get("FO2"));
                    if (XDepth < intValue(detailParams.get("DEPTH")) + TDepth / 16) {
                        XDepth = intValue(detailParams.get("DEPTH") + (TDepth / 16.0));
                    }
                    if (XDepth > intValue(diveDataParams.get("MDEPTH"))) {
                        detailParams.put("FO2", String.format("%d", 0));
                    }

                    if (CurrMin > PrevMin) {
                        PrevMin = CurrMin;
                    }

                    TotalDepth = TotalDepth + intValue(detailParams.get("DEPTH"));

                    b0 = ((intValue(arrPage5[p + 3]) % 16) & 3) * 256 + intValue(arrPage5[p + 2]);
                    detailParams.put("NTIME", String.format("%d", b0)); // NTIME
                    detailParams.put("SDEPTH", String.format("%d", 0)); // SDEPTH
                    detailParams.put("LOSTLINK", String.format("%d", 0)); // LOST LINK
                    detailParams.put("ATRM", String.format("%d", 0)); // ATRM
                    detailParams.put("TEMP", String.format("%d", BegTemp)); // TEMP

                    Cnt = Cnt + 1;
                    CurrSec = CurrSec + Sample;

                    if (detailParams.get("BTIME") != null && detailParams.get("DEPTH") != null) {
                        String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", detailParams);
                        sqlImportZXU.excuteUpdate(detailsSQL);
                        detailParams.clear();
                    }
                }
                if (p == 12) {
                    p = 0;
                    page = page + 1;
                    BaseAddress = page;
                } else {
                    p = p + 4;
                }

                if (IsWrapped) {
                    if (BaseAddress == MaxPage) {
                        page = 0;
                        LastPage = EA;
                        BaseAddress = page;
                    }
                }
            } else {
                // Not Freediving
                // Check Bookmark
                if (intValue(arrPage5[p + 0]) == 0xbb) { // Bookmark
                    FlagFile = false;
                    for (int ii = arrSwitched.size() - 1; ii >= 0; ii--) {
                        if (intValue(arrSwitched.get(ii)) == 0) {
                            FlagFile = true;
                            break;
                        }
                    }
                    if (FlagFile) {
                        int mm1 = (intValue(arrPage5[p + 1]) / 16) * 10 + intValue(arrPage5[p + 1]) % 16;
                        int ss1 = (intValue(arrPage5[p + 2]) / 16) * 10 + intValue(arrPage5[p + 2]) % 16;
                        ss1 = ss1 + mm1 * 60;
                        int Steps = ss1 / Sample;
                        if (Cnt > 0) {
                            Cnt = Cnt + 1;
                        }
                        for (int I1 = 1; I1 <= Steps; I1++) {
                            CurrSec = CurrSec + Sample; // Add Sample seconds
                            ORDNO = Cnt + 1;
                            int BTIME = CurrSec;
                            int NTIME = 599;
                            detailParams.put("ORDNO", String.format("%d", ORDNO)); // ORDNO
                            detailParams.put("BTIME", String.format("%d", BTIME)); // BTIME
                            detailParams.put("DEPTH", String.format("%d", 0)); // DEPTH
                            detailParams.put("DIVEID", String.format("%d", DiveID)); // DIVEID
                            if (intValue(detailParams.get("SDEPTH")) == 0) {
                                detailParams.put("NTIME", String.format("%d", NTIME)); // NTIME
                            }

                            Cnt = Cnt + 1;
                            if (detailParams.get("BTIME") != null && detailParams.get("DEPTH") != null) {
                                String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", detailParams);
                                sqlImportZXU.excuteUpdate(detailsSQL);
                                detailParams.clear();
                            }
                        }

                        SSec = SSec + ss1;
                    }
                    pTmp = p + 8;
                } else if (intValue(arrPage5[p + 0]) == 0xaa) {
                    // Tank switch
                    b0 = intValue(arrPage5[p + 1]);
                    b0 = b0 % 16;
                    if ((b0 & 3) == 0x01) {
                        LastTID = 1;
                    } else if ((b0 & 3) == 0x02) {
                        LastTID = 2;
                    } else if ((b0 & 3) == 0x03) {
                        LastTID = 3;
                    }
                    detailParams.put("TANKNO", String.format("%d", LastTID)); // TANKNO
                    SWITCHED = 0;
                    arrSwitched.add(String.format("%d", SWITCHED)); // SWITCHED
                    int LOSTLINK = 0;
                    detailParams.put("LOSTLINK", String.format("%d", LOSTLINK)); // LOST LINK
                    detailParams.put("SWITCHED", String.format("%d", SWITCHED)); // SWITCHED
                    if (PrevTID == LastTID) {
                        if (pTmp == p + 8 || p == 8) {
                            pTmp = 0;
                            p = 0;
                            page = page + 1;
                            BaseAddress = page;
                        } else {
                            p = p + 8;
                        }

                        if (IsWrapped) {
                            if (page == MaxPage) {
                                page = 0;
                                LastPage = EA;
                                pTmp = 0;
                                BaseAddress = page;
                            }
                        }
                        continue;
                    }

                    if (Cnt > 0) {
                        Cnt = Cnt + 1;
                    }
                    ORDNO = Cnt; // ORDNO

                    detailParams.put("ORDNO", String.format("%d", ORDNO)); // ORDNO

                    SWITCHED = 1;
                    arrSwitched.add(String.format("%d", SWITCHED)); // SWITCHED

                    detailParams.put("SWITCHED", String.format("%d", SWITCHED)); // SWITCHED

                    int EPSIB = intValue(arrPage5[p + 3]) / 16;
                    int BA1 = (intValue(arrPage5[p + 2]) / 16) * 10 + intValue(arrPage5[p + 2]) % 16;

                    detailParams.put("BTIME", String.format("%d", CurrSec)); // BTIME
                    BTArr[PrevTID] = (int) (CurrSec - PreBT + LastBTArr[PrevTID]);
                    LastBTArr[PrevTID] = BTArr[PrevTID];
                    PreBT = CurrSec;

                    detailParams.put("OLDEPSI", String.format("%d", 0)); // OLDEPSI
                    detailParams.put("NEWSPSI", String.format("%d", 0)); // NEWSPSI
                    int FO2 = intValue(arrPage5[p + 5]) & 0x7f;
                    detailParams.put("FO2", String.format("%d", FO2)); // FO2
                    b0 = (intValue(arrPage5[p + 7]) & 0x1f) * 16 + (intValue(arrPage5[p + 6]) / 16);
                    if (b0 > 401) {
                        b0 = 401;
                    }
                    if (b0 > intValue(diveDataParams.get("MDEPTH"))) {
                        b0 = intValue(diveDataParams.get("MDEPTH"));
                        CurrSec = CurrSec - Sample;
                        CurrMin = CurrSec / 60;

                        if (pTmp == p + 8 || p == 8) {
                            pTmp = 0;
                            p = 0;
                            page = page + 1;
                            BaseAddress = page;
                        } else {
                            p = p + 8;
                        }

                        if (IsWrapped) {
                            if (page == MaxPage) {
                                page = 0;
                                LastPage = EA;
                                pTmp = 0;
                                BaseAddress = page;
                            }
                        }

                        continue;
                    }
                    if (XDepth < b0) {
                        XDepth = b0;
                    }
                    O2BG = 0;
                    detailParams.put("DEPTH", String.format("%d", b0)); // DEPTH

                    // Detail Table
                    detailParams.put("TLBG", String.format("%d", TLBG)); // TLBG
                    detailParams.put("O2BG", String.format("%d", O2BG)); // O2BG
                    detailParams.put("VARI", String.format("%d", VARI)); // VARI
                    detailParams.put("SWITCHED", String.format("%d", SWITCHED)); // SWITCHED
                    detailParams.put("SDEPTH", String.format("%d", SDEPTH)); // SDEPTH
                    detailParams.put("NTIME", String.format("%d", NDC)); // NTIME
                    detailParams.put("TEMP", String.format("%d", BegTemp)); // TEMP

                    arrSwitched.add(String.format("%d", SWITCHED)); // SWITCHED
                    PrevTID = LastTID;

                    if (detailParams.get("BTIME") != null && detailParams.get("DEPTH") != null) {
                        String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", detailParams);
                        sqlImportZXU.excuteUpdate(detailsSQL);
                        detailParams.clear();
                    }
                } else {
                    // Profile sample; an all-zero record is skipped
                    FlagFile = false;
                    for (int ii = 0; ii <= 7; ii++) {
                        if (intValue(arrPage5[p + ii]) != 0) {
                            FlagFile = true;
                            break;
                        }
                    }
                    if (!FlagFile) {
                        if (pTmp == p + 8 || p == 8) {
                            pTmp = 0;
                            p = 0;
                            page = page + 1;
                            BaseAddress = page;
                        } else {
                            p = p + 8;
                        }

                        if (IsWrapped) {
                            if (page == MaxPage) {
                                page = 0;
                                LastPage = EA;
                                pTmp = 0;
                                BaseAddress = page;
                            }
                        }
                        continue;
                    }
                    CurrMin = CurrSec / 60;
                    ORDNO = Cnt + 1;
                    SWITCHED = 0;
                    TLBG = intValue(arrPage5[p + 1]) / 16 & 0x07; // B4-6
                    detailParams.put("ORDNO", String.format("%d", ORDNO));
                    detailParams.put("SWITCHED", String.format("%d", SWITCHED));
                    detailParams.put("TANKNO", String.format("%d", LastTID)); // TANKNO
                    detailParams.put("BTIME", String.format("%d", CurrSec)); // BTIME
                    detailParams.put("TLBG", String.format("%d", TLBG)); // TLBG
                    detailParams.put("O2BG", String.format("%d", 0)); // O2BG
                    arrSwitched.add(String.format("%d", SWITCHED));
                    O2BG = intValue(arrPage5[p + 2]) & 0x7f;
                    detailParams.put("O2BG", String.format("%d", O2BG)); // O2BG
                    if (TLBG > To_MAXN2BG) {
                        TLBG = To_MAXN2BG;
                        detailParams.put("TLBG", String.format("%d", TLBG)); // TLBG
                    }
                    VARI = intValue(arrPage5[p + 5]) / 16 / 2;
                    if (VARI > 5) {
                        VARI = 5;
                    }
                    detailParams.put("VARI", String.format("%d", VARI)); // VARI
                    int VARI_FLASH = intValue(arrPage5[p + 2]) / 128;
                    detailParams.put("VARI_FLASH", String.format("%d", VARI_FLASH)); // Variable Flash

                    b0 = (intValue(arrPage5[p + 5]) & 0x1f) * 16 + intValue(arrPage5[p + 4]) / 16;
                    if (b0 > 401) {
                        b0 = 401;
                    }
                    if (b0 > intValue(diveDataParams.get("MDEPTH"))) {
                        b0 = intValue(diveDataParams.get("MDEPTH"));
                    }
                    detailParams.put("DEPTH", String.format("%d", b0)); // DEPTH
                    detailParams.put("FO2", String.format("%d", intValue(arrPage5[p + 4]) % 16));
                    int TDepth = intValue(diveDataParams.get("FO2"));
                    b0 = intValue(arrPage5[p + 3]) & 0x7F;
                    detailParams.put("TEMP", String.format("%d", b0));
                    BTArr[LastTID] = (int) (CurrSec - PreBT + LastBTArr[LastTID]);
                    if (XDepth < b0 + TDepth / 16) {
                        XDepth = b0 + TDepth / 16;
                    }

                    if (CurrMin > PrevMin) {
                        PrevMin = CurrMin;
                    }

                    TotalDepth = TotalDepth + intValue(detailParams.get("DEPTH"));
                    TotalDepthArr[LastTID] = TotalDepthArr[LastTID] + intValue(detailParams.get("DEPTH"));
                    DepthCountArr[LastTID] = DepthCountArr[LastTID] + 1;

                    b0 = (intValue(arrPage5[p + 7]) % 16) * 256 + intValue(arrPage5[p + 6]);
                    detailParams.put("NTIME", String.format("%d", b0)); // NTIME
                    detailParams.put("SDEPTH", String.format("%d", ((intValue(arrPage5[p + 7]) / 16) & 7) * 10)); // SDEPTH
                    if (intValue(diveDataParams.get("SDEPTH")) > 0) {
                    }
                    if ((intValue(arrPage5[p + 1]) / 16 & 0x08) == 0x08) {
                        detailParams.put("VSTATUS", String.format("%d", 1));
                    } else {
                        if ((intValue(arrPage5[p + 7]) / 16 & 0x08) == 0x08) {
                            detailParams.put("VSTATUS", String.format("%d", 2));
                        } else {
                            detailParams.put("VSTATUS", String.format("%d", 0));
                        }
                    }

                    Cnt = Cnt + 1;
                    CurrSec = CurrSec + Sample;

                    if (detailParams.get("BTIME") != null && detailParams.get("DEPTH") != null) {
                        String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", detailParams);
                        sqlImportZXU.excuteUpdate(detailsSQL);
                        detailParams.clear();
                    }
                }

                if (pTmp == p + 8 || p == 8) {
                    pTmp = 0;
                    p = 0;
                    page = page + 1;
                    BaseAddress = page;
                } else {
                    p = p + 8;
                }


                if (IsWrapped) {
                    if (page == MaxPage) {
                        page = 0;
                        LastPage = EA;
                        pTmp = 0;
                        BaseAddress = page;
                    }
                }
            }
        }
        arrSwitched.clear();
        if (CurrSec > 0 && Cnt > 0) {
            diveDataParams.put("AVGDEPTH", String.format("%f", ((double) TotalDepth / Cnt)).replace(',', '.')); // AVGDEPTH

            diveDataParams.put("BTIME1", String.format("%d", BTArr[1])); // BTIME1
            diveDataParams.put("BTIME2", String.format("%d", BTArr[2])); // BTIME2
            diveDataParams.put("BTIME3", String.format("%d", BTArr[3])); // BTIME3

            if (DepthCountArr[1] > 0) {
                diveDataParams.put("AVGDEPTH1", String.format("%f", ((double) TotalDepthArr[1] / (double) DepthCountArr[1])).replace(',', '.')); // AVGDEPTH1
            }
            if (DepthCountArr[2] > 0) {
                diveDataParams.put("AVGDEPTH2", String.format("%f", ((double) TotalDepthArr[2] / (double) DepthCountArr[2])).replace(',', '.')); // AVGDEPTH2
            }
            if (DepthCountArr[3] > 0) {
                diveDataParams.put("AVGDEPTH3", String.format("%f", ((double) TotalDepthArr[3] / (double) DepthCountArr[3])).replace(',', '.')); // AVGDEPTH3
            }
        }

        if (SPSI > FirstSPSI) {
            diveDataParams.put("SPSI", String.format("%f", SPSI).replace(',', '.')); // SPSI
        }
        diveDataParams.put("SPSI2", String.format("%f", SPSI2).replace(',', '.')); // SPSI2
        diveDataParams.put("SPSI3", String.format("%f", SPSI3).replace(',', '.')); // SPSI3
        diveDataParams.put("EPSI", String.format("%f", EPSI).replace(',', '.')); // EPSI
        diveDataParams.put("EPSI2", String.format("%f", EPSI2).replace(',', '.')); // EPSI2
        diveDataParams.put("EPSI3", String.format("%f", EPSI3).replace(',', '.')); // EPSI3
        CurrMin = CurrSec / 60;
        CurrSec = CurrSec % 60;
        if (intValue(diveDataParams.get("BTIME")) < CurrMin) {
            diveDataParams.put("BTIME", String.format("%d", CurrMin)); // Bottomtime
        }
        if (intValue(diveDataParams.get("CUSTDATA3")) < CurrSec) {
            diveDataParams.put("CUSTDATA3", String.format("%d", CurrSec)); // Bottomtime
        }

        if (IsViolDive == 1) {
            diveDataParams.put("VIOLATION", String.format("%d", 1)); // Violation
        }

        // 保存GPS
        try {
            if (addressArr.size() > 0) {
                float currentLat = floatValue(addressArr.get(addressArr.size() - 2));
                float currentLong = floatValue(addressArr.get(addressArr.size() - 1));
                diveDataParams.put("GPS", String.format("\"%s,%s\"", String.valueOf(currentLat).replace(',', '.'), String.valueOf(currentLong).replace(',', '.')));
                HashMap<String, String> LOCATIONS = new HashMap<String, String>();
                if (addressArr.size() > 0) {
                    if (addressArr.size() == 6) {

                        // Double quotes inside the values are doubled so they stay inside the SQL string literal
                        LOCATIONS.put("LOCATIONNAME", String.format("\"%s\"", String.valueOf(addressArr.get(0)).replace("\"", "\"\"")));
                        LOCATIONS.put("CITY", String.format("\"%s\"", String.valueOf((String) addressArr.get(1)).replace("\"", "\"\"")));
                        LOCATIONS.put("PROVINCE", String.format("\"%s\"", String.valueOf((String) addressArr.get(2)).replace("\"", "\"\"")));
                        LOCATIONS.put("COUNTRY", String.format("\"%s\"", String.valueOf((String) addressArr.get(3)).replace("\"", "\"\"")));

                        String tmpStr = "";
                        for (String key : LOCATIONS.keySet()) {
                            tmpStr = String.format("%s%s like %s and ", tmpStr, key, LOCATIONS.get(key));
                        }
                        if (tmpStr.length() == 0) {
                        } else {
                            try {
                                if (tmpStr.substring(tmpStr.length() - "and ".length()).equalsIgnoreCase("and ")) {
                                    tmpStr = tmpStr.substring(0, tmpStr.length() - "and ".length());
                                }
                            } catch (Exception e) {
                            }
                        }

                        HashMap<String, String> dict = queryDBWithOneRecord(String.format("select locid as id, * from locations where %s", tmpStr));
                        if (dict.size() == 0) {
                            dict = queryDBWithOneRecord("SELECT max(locid) as ID FROM LOCATIONS");
                            int LOCID = 1;
                            if (dict.size() > 0) {
                                // _id = max row id + 1
                                String _id = String.format("%s", (String) dict.get("ID"));
                                LOCID = intValue(_id) + 1;
                            }
                            diveDataParams.put("LOCID", String.format("%d", LOCID));

                            LOCATIONS.put("LOCID", String.format("%d", LOCID));
                        } else {
                            diveDataParams.put("LOCID", (String) dict.get("ID"));
                            LOCATIONS.put("LOCID", "-1");
                        }
                        if (intValue(LOCATIONS.get("LOCID")) != -1) {
                            String locationsSQL = exportSQLScriptFromTable("LOCATIONS", LOCATIONS);
                            sqlImportZXU.excuteUpdate(locationsSQL);
                        }
                    }
                }
                LOCATIONS.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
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
