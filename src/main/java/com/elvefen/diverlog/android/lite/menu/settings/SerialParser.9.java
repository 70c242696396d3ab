package com.elvefen.diverlog.android.lite.menu.settings;

import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one dive computer's decoding state in static fields shared by every caller. setModelID and
 * setStartIdx must run before IsNewPDC or U_AddToDivesList_AERIS. UnitOpt and TimeOpt stay 0
 * unless assigned, giving day/month order and 24-hour time.
 */
public class SerialParser {

    static int BegFreeIndOpt;
    static int BeginFreeInd;
    static int StartFreeIdx;
    static int BeginFreeIdx;
    static int EndFreeIdx;
    

    static int MAXEE;
    static int BeginIdx;
    static int EndIdx;
    static int StartIdx;
    static int EndFreeInd;
    static int UnitOpt;
    static int BegIndOpt;
    static int BeginInd;
    static int TimeOpt;
    static int EndIndOpt;
    static int EndInd;
    static int ModelID;
    public static int C_512K = 512;
    static int BeginProfile;
    static int EndProfile;

    static int EndFreeIndOpt;

    /**
     * Decodes one log entry starting at arrPage[p] into a string map, or returns null when the
     * entry is blank or holds no usable addresses. Models 6976, 6987, 6990 and 7071 read up to
     * arrPage[p + 10]; the others read up to arrPage[p + 7].
     */
    public static HashMap<String, String> U_AddToDivesList_AERIS(int[] arrPage, int p) {
        int NewDay = 0;
        int i;
        int DiveNo;
        int IsResetDive = 0;
		int mon;
        int hh;
        int mm;
        int yy;
        int dd;
		int ampm;

        int bb;
        int ee;

        int dmode;

        Map<String, String> diveRec = new HashMap<String, String>();
        String DiveTime;
        String DiveDate;

        boolean Found = false;
        // An entry whose first eight bytes are all zero skips the decoding block and ends at the
        // final return null.
        for (i = 0; i <= 7; i++) {
            if (arrPage[p + i] != 0) Found = true;
            if (Found) break;
        }
        if (Found) {
            Found = false;
            for (i = 0; i <= 7; i++) {
                // An entry whose first eight bytes are all 0xFF is also treated as blank.
                if (arrPage[p + i] != 0xFF) Found = true; //If all the bytes are equal to 0xFF, then not go in
                if (Found) break;
            }
            if (!Found) return null;

            if ((ModelID == 6976) || (ModelID == 6987) || (ModelID == 6990) || (ModelID == 7071)) {
                dmode = arrPage[p + 3] & 0x03;
                if (dmode != 2) IsResetDive = arrPage[p + 2] / 0x80;
                else IsResetDive = 0;
                diveRec.put("DiveMode", String.format("%s", dmode));

                DiveNo = arrPage[p + 2] & 0x7F;
                diveRec.put("DiveNo", String.format("%s", DiveNo));

                // Minutes are BCD, high nibble tens and low nibble ones, so 0x45 gives 45.
                mm = ((arrPage[p + 0] / 0x10) * 10) + (arrPage[p + 0] % 0x10);
                // Bit 4 of byte 1 is the hour's tens digit and bit 7 is the PM flag, so 0x91 gives
                // hour 11 with ampm 1.
                hh = ((arrPage[p + 1] / 0x10 & 0x01) * 10) + (arrPage[p + 1] % 0x10);
                ampm = arrPage[p + 1] / 0x80; //ampm -- 0 mean AM, 1 mean PM
                dd = (arrPage[p + 9]);
                mon = arrPage[p + 8];
                yy = arrPage[p + 10];
                // Addresses are 14 bits, the low six bits of the high byte times 256 plus the low
                // byte, so 0x41, 0x20 gives 0x0120 = 288.
                bb = (arrPage[p + 5] & 0x003F) * 0x0100 + arrPage[p + 4];                                                    //SA
                ee = (arrPage[p + 7] & 0x003F) * 0x0100 + arrPage[p + 6];
            } else if ((ModelID == 6890) || (ModelID == 6891)) {
                dmode = arrPage[p + 1] / 0x20 & 0x03;
                if (dmode != 2) IsResetDive = arrPage[p + 2] / 0x80;
                else IsResetDive = 0;
                DiveNo = arrPage[p + 2] & 0x7F;
                if (dmode != 2) {
                    // Number 31 marks the first dive of a new day, and anything above 24 restarts
                    // at 1. Free dives (mode 2) keep their raw number.
                    if (DiveNo == 31) {
                        DiveNo = 1;
                        NewDay = 1;
                    }
                    if (DiveNo > 24) DiveNo = 1;
                }
                diveRec.put("DiveMode", String.format("%s", dmode));
                diveRec.put("DiveNo", String.format("%s", DiveNo));

                mm = ((arrPage[p + 0] / 0x10) * 10) + (arrPage[p + 0] % 0x10);
                hh = (arrPage[p + 1] / 0x10 & 0x01) * 10 + (arrPage[p + 1] % 0x10);
                ampm = arrPage[p + 1] / 0x80;//ampm -- 0 mean AM, 1 mean PM
                dd = arrPage[p + 3] / 0x10 * 0x10 + arrPage[p + 3] % 0x10;
                mon = arrPage[p + 4] / 0x10;
                yy = arrPage[p + 3] / 0x20 * 0x10 + arrPage[p + 4] % 0x10;
                // Two 12-bit addresses share byte 6. Bytes 5 = 0x34, 6 = 0xA2, 7 = 0x5C give bb =
                // 0x234 = 564 and ee = 0x5CA = 1482.
                bb = (arrPage[p + 6] % 0x10) * 256 + (arrPage[p + 5]);    //SA
                ee = (arrPage[p + 7]) * 0x10 + arrPage[p + 6] / 0x10;
            } else if (ModelID == 6887) {
                dmode = arrPage[p + 1] / 0x20 & 0x03; // dive mode: 0 normal, 1 gauge, 2 free
                if (dmode < 2)
                    IsResetDive = arrPage[p + 2] / 0x80; // Reset dive flag is set if it returns a value of one.
                else IsResetDive = 0;

                // Dive number is BCD here, unlike the binary 7-bit number of the models above.
                DiveNo = (arrPage[p + 2] / 0x10) * 10 + (arrPage[p + 2] % 0x10); //DiveNo

                if ((dmode & 0x02) != 0x02) // free dives are not renumbered
                {
                    if (DiveNo == 31) // dive number 31 marks a new day
                    {
                        DiveNo = 1;
                        NewDay = 1;
                    }
                    if (DiveNo > 24) DiveNo = 1;
                }
                diveRec.put("DiveMode", String.format("%s", dmode));
                diveRec.put("DiveNo", String.format("%s", DiveNo));

                mm = ((arrPage[p + 0] / 0x10 & 0x07) * 10) + (arrPage[p + 0] % 0x10); //Minute
                ampm = arrPage[p + 1] / 0x80;        //ampm -- 0 mean AM, 1 mean PM
                hh = (arrPage[p + 1] / 0x10 & 0x01) * 10 + (arrPage[p + 1] % 0x10); //Hour
                // The day's tens bit comes from bit 7 of byte 0, which is why the minute tens
                // digit above is masked to three bits.
                dd = (arrPage[p + 0] / 0x80) * 0x10 + arrPage[p + 3] / 0x10;        //Day
                mon = arrPage[p + 3] % 0x10;        //Month
                yy = arrPage[p + 7] / 0x20 * 8 + arrPage[p + 5] / 0x20;   //Year

                bb = (arrPage[p + 5] & 0x001F) * 0x0100 + arrPage[p + 4];                                 //SA
                ee = (arrPage[p + 7] & 0x001F) * 0x0100 + arrPage[p + 6];
            } else if (ModelID == 6867) {
                dmode = arrPage[p + 1] / 0x20 & 0x03;
                // Mode 2 is reported as normal on this model.
                if (dmode == 2) dmode = 0;
                diveRec.put("DiveMode", String.format("%s", dmode));

                DiveNo = (arrPage[p + 2] / 0x10) * 10 + (arrPage[p + 2] % 0x10);
                // Numbers above 50 also count as a new day here.
                if ((DiveNo == 31) || (DiveNo > 50)) {
                    DiveNo = 1;
                    NewDay = 1;
                }
                diveRec.put("DiveNo", String.format("%s", DiveNo));

                mm = ((arrPage[p + 0] / 0x10 & 0x07) * 10) + (arrPage[p + 0] % 0x10);
                ampm = (arrPage[p + 1] / 0x10 & 0x08) / 0x08;
                hh = (arrPage[p + 1] / 0x10 & 0x01) * 10 + (arrPage[p + 1] % 0x10);
                dd = (arrPage[p + 3] / 0x10 & 0x03) * 10 + arrPage[p + 3] % 0x10;
                yy = arrPage[p + 3] / 0x40 * 10 + arrPage[p + 4] % 0x10;
                mon = arrPage[p + 4] / 0x10;
                bb = (arrPage[p + 6] & 0x0F) * 256 + arrPage[p + 5];    //SA
                ee = arrPage[p + 7] * 0x10 + (arrPage[p + 6] & 0xF0) / 0x10;
            } else {
                // Tests bit 7 of byte 2. When it is set, the low seven bits are the dive number
                // and no renumbering is applied.
                if ((arrPage[p + 2] / 0x10 & 0x0C & 0x08) == 0x08) {
                    DiveNo = arrPage[p + 2] & 0x7F;
                    diveRec.put("DiveMode", "2");
                } else {
                    dmode = arrPage[p + 2] / 0x10 & 0x04;
                    diveRec.put("DiveMode", "2");
                    // Only six bits hold the number on this path; 31, 25 and anything above 50
                    // restart at 1 with the new-day flag.
                    DiveNo = arrPage[p + 2] & 0x3F;
                    if ((DiveNo == 31) || (DiveNo == 25) || (DiveNo > 50)) {
                        DiveNo = 1;
                        NewDay = 1;
                    }
                }
                diveRec.put("DiveNo", String.format("%s", DiveNo));

                mm = ((arrPage[p + 0] / 0x10) * 10) + (arrPage[p + 0] % 0x10);
                ampm = (arrPage[p + 1] / 0x10 & 0x08) / 0x08;
                hh = (arrPage[p + 1] / 0x10 & 0x07) * 10 + (arrPage[p + 1] % 0x10);
                if (ModelID == 6686) {
                    // Model 6686 has a single bit for the day's tens digit.
                    dd = arrPage[p + 3] / 0x10 & 0x01;
                } else {
                    dd = arrPage[p + 3] / 0x10 & 0x03;
                }
                dd = dd * 0x10 + arrPage[p + 3] % 0x10;
                yy = arrPage[p + 3] / 0x20 * 0x10 + arrPage[p + 4] % 0x10;
                mon = arrPage[p + 4] / 0x10;
                bb = (arrPage[p + 6] & 0x0F) * 256 + arrPage[p + 5];    //SA
                ee = arrPage[p + 7] * 0x10 + (arrPage[p + 6] & 0xF0) / 0x10;
            }
            // Model 6982 drops an entry only when both addresses are zero; every other model drops
            // it when either is zero.
            if (ModelID == 6982) {
                if ((bb == 0) && (ee == 0)) return null;
            } else
            {
                if ((bb == 0) || (ee == 0)) return null;
            }

            // UnitOpt 1 shows the date month first; the stored "Date" is always year/month/day
            // with the year taken as 2000 + yy.
            if (UnitOpt == 1) DiveDate = (String.format("%02d/%02d/%02d", mon, dd, yy));
            else DiveDate = (String.format("%02d/%02d/%02d", dd, mon, yy));

            if (ModelID == 6982) {
                if (DiveNo > 3840) return null;
            } else {
                if (DiveNo > 99) return null;
            }
            diveRec.put("Date", String.format("%04d/%02d/%02d", (2000 + yy), mon, dd));
            // "Time" is always 24-hour. TimeOpt 1 only changes the display string, which is built
            // before 12 AM becomes 00, so it reads "12:05 AM" while "Time" is "00:05".
            if (TimeOpt == 1) {
                if (ampm == 1) {
                    if (hh < 12) {
                        diveRec.put("Time", String.format("%02d:%02d", (hh + 12), mm));
                    } else {
                        diveRec.put("Time", String.format("%02d:%02d", (hh), mm));
                    }
                    DiveTime = (String.format("%02d:%02d PM", hh, mm));
                } else {
                    DiveTime = (String.format("%02d:%02d AM", hh, mm));
                    if (hh == 12) {
                        hh = 0;
                    }
                    diveRec.put("Time", String.format("%02d:%02d", (hh), mm));
                }
            } else {
                // 12-hour to 24-hour: 1 PM becomes 13, 12 AM becomes 00 and 12 PM stays 12.
                if ((ampm == 1) && (hh < 12)) hh += 0x0C;
                if ((ampm == 0) && (hh == 0x0C)) hh = 0x00;
                DiveTime = (String.format("%02d:%02d", hh, mm));
                diveRec.put("Time", String.format("%02d:%02d", (hh), mm));
            }

            diveRec.put("SA", String.format("%s", bb));
            diveRec.put("EA", String.format("%s", ee));
            diveRec.put("IsNewDay", String.format("%s", NewDay));
            diveRec.put("diveTime", DiveTime);
            diveRec.put("diveDate", DiveDate);

            if (IsResetDive == 1) {
                String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)", DiveDate, DiveTime, bb, ee, DiveNo, To_DiveMode(Integer.parseInt(diveRec.get("DiveMode"))));
                diveRec.put("Status", "Reset");
            } else {
                String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s", DiveDate, DiveTime, bb, ee, DiveNo, To_DiveMode(Integer.parseInt(diveRec.get("DiveMode"))));
                diveRec.put("Status", "");
            }
            // The cast holds because diveRec is always created as a HashMap.
            return (HashMap<String, String>) diveRec;
        }

        return null;
    }

    /*
    * This function set the PDC's date and time 
    * 
    * @param dd date as string DD-MM-YY
    * @param tt time as string HH:MM
    * @return arraylist which should send to PDC to set date and time;
    */

    public static ArrayList<String> U_SetDateTime(String dd, String tt) {
        // Builds a 9-byte packet of BCD fields followed by a checksum. dd needs day at characters
        // 0-1, month at 3-4 and year as the last two. parseInt throws on non-digit fields, and
        // strings shorter than 5 characters throw in substring.
        int[] dataArr = new int[9];
        int cs;
        int i;
        int hh;
        ArrayList<String> dataSend = new ArrayList<String>();
        // each two-digit field is packed as BCD
        dataArr[0] = (Integer.parseInt(dd.substring(dd.length() - 2, dd.length()).trim()) % 10) + ((Integer.parseInt(dd.substring(dd.length() - 2, dd.length()).trim()) / 10) * 0x10);
        dataArr[1] = (Integer.parseInt(dd.substring(3, 5).trim()) % 10) + ((Integer.parseInt(dd.substring(3, 5).trim()) / 10) * 0x10);
        dataArr[2] = (Integer.parseInt(dd.substring(0, 2).trim()) % 10) + ((Integer.parseInt(dd.substring(0, 2).trim()) / 10) * 0x10);
        // Byte 3 is the last two characters of tt and byte 4 is characters 3-4.
        dataArr[3] = (Integer.parseInt(tt.substring(tt.length() - 2, tt.length()).trim()) % 10) + ((Integer.parseInt(tt.substring(tt.length() - 2, tt.length()).trim()) / 10) * 0x10);
        dataArr[4] = (Integer.parseInt(tt.substring(3, 5).trim()) % 10) + ((Integer.parseInt(tt.substring(3, 5).trim()) / 10) * 0x10);

        // hour is sent in 12-hour form, the PM flag sits in the high nibble
        hh = Integer.parseInt(tt.substring(0, 2).trim());
        // Low nibble is the ones digit of the 12-hour value, so 15 gives 3.
        if (hh > 12) {
            hh = (hh - 12) % 10;
        } else {
            hh = (hh) % 10;
        }
        dataArr[5] = hh;

        hh = Integer.parseInt(tt.substring(0, 2).trim());
        // High nibble is 0x8 for afternoon plus the tens digit. 15 gives 0x83, 22 gives 0x90, 12
        // gives 0x92 and 0 gives 0x00.
        if (hh > 12) {
            hh = ((hh - 12) / 10) + 0x08;
        } else {
            if (hh == 12) {
                hh = 9;
            } else {
                hh = (hh / 10);
            }
        }
        dataArr[5] = (dataArr[5] + (hh * 0x10));

        dataArr[6] = 0;
        dataArr[7] = 0;
        cs = 0;
        for (i = 0; i <= 7; i++) {
            cs = cs + dataArr[i];
        }

        // Checksum is the sum of bytes 0-7 modulo 256, so bytes summing to 0x1A3 give 0xA3.
        dataArr[8] = cs % 0x100;

        for (i = 0; i <= 8; i++) {
            // Bytes are sent as decimal strings, 0x83 as "131".
            dataSend.add(String.valueOf(dataArr[i]));
        }
        return dataSend;
    }

    /**
     * Reads the profile and index pointers from header record n into the static fields. StartIdx
     * must already be set, since every index is taken relative to it.
     */
    public static void IsNewPDC(ArrayList<String> byteDataHeader, int n, int maxEE) {
        int[] bytes;

        bytes = convertToArray(byteDataHeader.get(n));
        MAXEE = maxEE;

        if (ModelID != 6975)
        {
            // Memories up to C_512K store 12-bit profile pointers, the high byte times 16 plus the
            // high nibble of the low byte. Larger ones store full 16-bit little-endian pointers.
            if (MAXEE <= C_512K) {

                BeginProfile = bytes[9];
                BeginProfile = BeginProfile * 16 + bytes[8] / 0x10;
                EndProfile = bytes[11];
                EndProfile = EndProfile * 16 + bytes[10] / 0x10;
            } else {
                BeginProfile = bytes[9];
                BeginProfile = BeginProfile * 0x100 + bytes[8];
                EndProfile = bytes[11];
                EndProfile = EndProfile * 0x100 + bytes[10];
            }
            if (ModelID == 6982)
            {
                BeginIdx = bytes[5];
                BeginIdx = BeginIdx * 0x10 + bytes[4] / 0x10;
                BeginInd = BeginIdx - (StartIdx);
                BegIndOpt = 0;

                EndIdx = bytes[7];
                EndIdx = EndIdx * 0x10 + bytes[6] / 0x10;
                EndInd = EndIdx - (StartIdx);
                EndIndOpt = 0;
            } else {
                BeginIdx = bytes[5] & 0xF;
                BeginIdx = BeginIdx * 0x10 + bytes[4] / 0x10;
                // Each index step counts as two slots, and a nonzero low nibble selects the odd
                // one. Bytes 5 = 0x01 and 4 = 0x28 with StartIdx 0x10 give BeginIdx 18 and
                // BeginInd 5.
                BeginInd = (BeginIdx - (StartIdx)) * 2;
                BegIndOpt = bytes[4] & 0x0F;
                if (BegIndOpt != 0) BeginInd++;

                EndIdx = bytes[7] & 0xf;
                EndIdx = EndIdx * 0x10 + bytes[6] / 0x10;
                EndInd = (EndIdx - (StartIdx)) * 2;
                EndIndOpt = bytes[6] & 0x0F;
                if (EndIndOpt != 0) EndInd++;
            }
        } else {
            BeginProfile = bytes[9];
            BeginProfile = BeginProfile * (0x100) + (bytes[8]);
            EndProfile = bytes[11];
            EndProfile = EndProfile * (0x100) + (bytes[10]);

            BeginIdx = bytes[5];
            BeginIdx = BeginIdx * (0x10) + (bytes[4] / 0x10);
            BeginInd = (BeginIdx - (StartIdx)) * 2;
            BegIndOpt = bytes[4] & 0x0F;
            if (BegIndOpt != 0) BeginInd++;

            EndIdx = bytes[7];
            EndIdx = EndIdx * (0x10) + (bytes[6] / 0x10);
            EndInd = (EndIdx - (StartIdx)) * 2;
            EndIndOpt = bytes[6] & 0x0F;
            if (EndIndOpt != 0) EndInd++;

            // free dive index range is kept in header record 14
            int[] freebytes = convertToArray(byteDataHeader.get(14));
            StartFreeIdx = 0x44;

            BeginFreeIdx = freebytes[5];
            BeginFreeIdx = BeginFreeIdx * (0x10) + (freebytes[4] / 0x10);
            BeginFreeInd = (BeginFreeIdx - (StartFreeIdx)) * 2;
            BegFreeIndOpt = freebytes[4] & 0x0F;
            if (BegFreeIndOpt != 0) BeginFreeInd++;

            EndFreeIdx = freebytes[7];
            EndFreeIdx = EndFreeIdx * (0x10) + (freebytes[6] / 0x10);
            EndFreeInd = (EndFreeIdx - (StartFreeIdx)) * 2;
            EndFreeIndOpt = freebytes[6] & 0x0F;
            if (EndFreeIndOpt != 0) EndFreeInd++;
        }
        System.out.println("IsNewPDC BeginIdx: " + BeginIdx);
        System.out.println("IsNewPDC EndIdx: " + EndIdx);

    }

    public static int getBeginProfile() {
        return BeginProfile;
    }

    public static int getEndProfile() {
        return EndProfile;
    }

    public static int getBeginInd() {
        // Returns the raw index BeginIdx, not the derived BeginInd.
        return BeginIdx;

    }

    public static int getEndIdx() {
        return EndIdx;
    }

    public static void setBeginInd(int index) {
        BeginIdx = index;
    }

    public static void setEndIdx(int index) {
        EndIdx = index;
    }


    public static void setStartIdx(int index) {
        StartIdx = index;
    }

    public static void setModelID(int modelID) {
        ModelID = modelID;
    }

    /**
     * Unlisted model IDs give an empty string.
     */
    public static String getManufacturerByModelID(int _modelId) {
        String manufacturer = "";
        switch (_modelId) {
            // AERIS models
            case 6685:
            case 6687:
            case 6769:
            case 6772:
            case 6777:
            case 6867:
            case 6872:
            case 6887:
            case 6890:
            case 6891:
            case 6973:
            case 6976:
                manufacturer = AppConstants.AERIS_MANUFATURER;
                break;

            // Oceanic models
            case 6686:
            case 6766:
            case 6768:
            case 6771:
            case 6778:
            case 6789:
            case 6790:
            case 6868:
            case 6870:
            case 6871:
            case 6876:
            case 6880:
            case 6972:
            case 6975:
            case 6982:
            case 6987:
                manufacturer = AppConstants.OCEANIC_MANUFATURER;
                break;

            // BISM models
            case 6779:
            case 6894:
                manufacturer = AppConstants.BISM_MANUFATURER;
                break;

            // Sherwood models
            case 6780:
            case 6783:
            case 6888:
            case 6895:
            case 6896:
            case 7071:
                manufacturer = AppConstants.SHERWOOD_MANUFATURER;
                break;

            // Genesis models
            case 6784:
                manufacturer = AppConstants.GENESIS_MANUFATURER;
                break;

            // TUSA models
            case 6787:
            case 6865:
            case 6866:
                manufacturer = AppConstants.TUSA_MANUFATURER;
                break;

            // Beuchat models
            case 6875:
                manufacturer = AppConstants.BEUCHAT_MANUFATURER;
                break;

            // Hollis models
            case 6877:
                manufacturer = AppConstants.HOLLIS_MANUFATURER;
                break;

            // Aqua Lung models
            case 6989:
            case 6990:
            case 7065:
            case 7066:
            case 7072:
                manufacturer = AppConstants.AQUALUNG_MANUFATURER;
                break;
        }
        return manufacturer;
    }


    /**
     * Codes outside 0-4 give "unknown".
     */
    private static String To_DiveMode(int dmode) {
        String type = "unknown";
        switch (dmode) {
            case 0:
                type = "Normal Dive";
                break;
            case 1:
                type = "Gauge Dive";
                break;
            case 2:
                type = "Free Dive";
                break;
            case 3:
                type = "Tech Dive";
                break;
            case 4:
                type = "Tech Free";
                break;
        }
        return type;
    }

    /*
    ####     findStartDiveProfile will return the diveProfile start point
    */
    public static int findStartDiveProfile(String manufacturer) {
        int startDiveProfile;
        if (manufacturer.equals(AppConstants.GENESIS_MANUFATURER)) {
            startDiveProfile = 0x60;
        }
        else if (ModelID == 6975) {
            startDiveProfile = 0x140;
        }
        else if ((ModelID == 6976) || (ModelID == 6987) || (ModelID == 6990) || (ModelID == 7071)) {
            startDiveProfile = 0x100; 
        }
        else if (ModelID == 6982) {
            startDiveProfile = 0;
        }else {
            startDiveProfile = 0xA4;
        }
        return startDiveProfile;
    }

}
