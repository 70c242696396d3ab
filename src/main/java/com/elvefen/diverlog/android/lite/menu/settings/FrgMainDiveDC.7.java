package com.elvefen.diverlog.android.lite.menu.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class FrgMainDiveDC extends BaseActivity implements View.OnClickListener {
    /**
     * These static fields are shared by every instance and are set by determinePDC.
     */
    public static int mModelId = 0;
    public static int LastEEPage_ = 0;
    public static int MAXEE_ = 0;
    private static int A43_Algorithm = 24;
    private static int SA_Algorithm = 25;
    private static int IsA43andSA_Algorithm = 26;
    private int pagesEnd = 0;
    private int pagesStart = 0;
    private int StartWritePage = 0;
    private int StartIdx = 0;
    private boolean IsSA, IsA43, IsA43andSA, IsHex, IsA43andHex;
    private long CS, LCD_CS, CS16bits, LCD_CS16Bits;
    private int BLOCKS, LCD_BLOCKS;
    private int CodeOfProduct, CodeMemorySize, LCDCodeRev, MinLCDRev;
    private int typeFirmwareUpdate;
    private String CodeRev, MinRev, ProductName;
    private PDCBean pdcBeanCurrent;
    private long EpsonStartAddress;

    private ArrayList<ArrayList<String>> dataDecoded;
    private ArrayList<ArrayList<String>> dataDecodedIsST;
    private ArrayList<String> arrayDict;

    private File folderUpdateFirmwate;
    private String pathFirmwareUpdate;
    private String pathFirmwareUpdateST;
    private String msgUpdateFirmware;

    /**
     * The log is extracted before the dialog is shown. The dialog cannot be cancelled, so the user
     * must press OK, and type 1 also leaves the screen.
     */
    public void showThrowWriteData(String title, String msg, int type) {
        Utilities.extractLogToFile();
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
        customBuilder.setTitle(title).setMessage(msg).setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (type == 1) {
                    onBackPressed();
                }
            }
        });
        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Loads the model id and page layout of the current PDC bean.
     * The message is only split into its tokens.
     *
     * @param message
     * @return always true
     */
    private boolean determinePDC(String message) {

        // Strip the first and last character of the message
        String receivedMessage = message.substring(1, message.length() - 1);
        // The message must have at least 2 characters, or substring throws. Runs of spaces give
        // empty tokens, which are skipped below.
        String[] rvMessage = receivedMessage.split(" ");
        System.out.println("rvMessage: " + receivedMessage);
        ArrayList<String> arrayString = new ArrayList<String>();
        for (int i = 0; i < rvMessage.length; i++) {
            if (rvMessage[i].length() > 0) {
                arrayString.add(rvMessage[i]);
            }
        }

        // These fields come from pdcBeanCurrent, not from the message. Any non-numeric field
        // throws NumberFormatException.
        mModelId  = Integer.parseInt(pdcBeanCurrent.MODELID);
        pagesStart = Integer.parseInt(pdcBeanCurrent.STARTPAGE);
        pagesEnd = Integer.parseInt(pdcBeanCurrent.ENDPAGE);
        LastEEPage_ = Integer.parseInt(pdcBeanCurrent.LASTEEPAGE);
        MAXEE_ = Integer.parseInt(pdcBeanCurrent.MAXEE);
        StartIdx = Integer.parseInt(pdcBeanCurrent.STARTINDEX);
        StartWritePage = Integer.parseInt(pdcBeanCurrent.STARTWRITEPAGE);
        return true;
    }

    private void GetCode(File file) {
        int CS1, CS2, XCS;
        int ii, CNT, I1, J;
        int[] byteData = AppConstants.readFirmwareUpdate(file);
        if (byteData == null || byteData.length < 131) {
            System.out.println("File error !");
            return;
        }
        CS16bits = 0;
        LCD_CS16Bits = 0;
        CS = 0;
        LCD_CS = 0;
        IsA43 = false;
        IsSA = false;
        IsA43andSA = false;
        IsHex = false;
        IsA43andHex = false;
        boolean IsFail = false;
        // The first 8 header bytes are XORed with the next 8
        for (I1 = 1; I1 <= 8; I1++) {
            // Header bytes 0..7 are decoded by XOR with bytes 8..15. Bytes 8..15 stay as they are
            // and act as the repeating 8-byte key for the name and revision strings below.
            byteData[I1 - 1] = (int) (byteData[I1 - 1] ^ (byteData[I1 + 7]));
        }
        CodeOfProduct = byteData[0];

        // The product code is big-endian over bytes 0-1. For example, bytes 2 and 3 give 2 * 256 +
        // 3 = 515.
        CodeOfProduct = CodeOfProduct * 256 + byteData[1];
        CodeRev = new String();
        CodeRev = String.format("%c%c", byteData[2], byteData[3]);
        CodeMemorySize = byteData[6];
        CodeMemorySize = CodeMemorySize * 256 + byteData[7];
        char DCode;
        String ProductRevisionString;
        // The product name starts at offset 32 and ends at a zero byte or at the end of the array.
        // Each character is XORed with a key byte cycling through 8..15.
        I1 = 32;
        CNT = 8;
        ProductName = "";
        while (I1 < byteData.length && byteData[I1] != 0) {
            DCode = (char) ((int) byteData[I1] ^ byteData[CNT]);
            ProductName = String.format("%s%s", ProductName, String.valueOf(DCode));
            System.out.println("ProductName: " + ProductName);
            CNT = CNT + 1;
            // The key index wraps back to 8, so character n uses key byte 8 + n % 8.
            if (CNT > 15) {
                CNT = 8;
            }
            I1 = I1 + 1;
        }
        // An empty name only sets IsFail, and parsing goes on. The failure is reported at the end
        // and stops the files from being written.
        if (ProductName.length() == 0) {
            IsFail = true;
        }

        // This skips the name's zero terminator. The revision string follows at once, and its key
        // restarts at byte 8.
        I1 = I1 + 1;
        ProductRevisionString = "";
        CNT = 8;
        while (I1 < byteData.length && (byteData[I1]) != 0) {
            DCode = (char) ((int) byteData[I1] ^ byteData[CNT]);
            ProductRevisionString = String.format("%s%s", ProductRevisionString, String.valueOf(DCode));
            CNT = CNT + 1;
            if (CNT > 15) {
                CNT = 8;
            }
            I1 = I1 + 1;
        }
        if (ProductRevisionString.length() == 0) {
            IsFail = true;
        }
        // File type

        if ((byteData[30] == byteData[16]) && (byteData[31] == byteData[17])) {                        // File for A43
            IsA43 = true;
            typeFirmwareUpdate = A43_Algorithm;
            CS16bits = byteData[4];
            CS16bits = CS16bits * 256 + byteData[5];
            BLOCKS = byteData[16];
            BLOCKS = BLOCKS * 256 + byteData[17];
            LCDCodeRev = byteData[24];
            MinRev = String.format("%c%c", byteData[25], byteData[26]);
            MinLCDRev = byteData[27];
            int IsHidden = byteData[128];
        } else if ((byteData[30] == byteData[20]) && (byteData[31] == byteData[21]))    // File for SA / Hex
        {
            // Product code 6982 selects Hex instead of SA. Both use SA_Algorithm.
            if (CodeOfProduct == 6982) {
                IsHex = true;
            } else {
                IsSA = true;
            }
            typeFirmwareUpdate = SA_Algorithm;
            LCD_CS16Bits = byteData[18];
            LCD_CS16Bits = LCD_CS16Bits * 256 + byteData[19];
            LCD_BLOCKS = byteData[20];
            LCD_BLOCKS = LCD_BLOCKS * 256 + byteData[21];
            EpsonStartAddress = byteData[22];
            EpsonStartAddress = EpsonStartAddress * 256 + byteData[23];
            LCDCodeRev = byteData[24];
            MinRev = String.format("%c%c", byteData[25], byteData[26]);
            MinLCDRev = byteData[27];
            int IsHidden = byteData[128];
            System.out.println("LCD_CS16Bits = " + LCD_CS16Bits);
        } else                                               // File for A43 and SA / Hex
        {
            typeFirmwareUpdate = IsA43andSA_Algorithm;
            CS16bits = byteData[4];
            CS16bits = CS16bits * 256 + byteData[5];
            BLOCKS = byteData[16];
            BLOCKS = BLOCKS * 256 + byteData[17];
            LCD_CS16Bits = byteData[18];
            LCD_CS16Bits = LCD_CS16Bits * 256 + byteData[19];
            LCD_BLOCKS = byteData[20];
            LCD_BLOCKS = LCD_BLOCKS * 256 + byteData[21];
            EpsonStartAddress = byteData[22];
            EpsonStartAddress = EpsonStartAddress * 256 + byteData[23];

            LCDCodeRev = byteData[24];
            MinRev = String.format("%c%c", byteData[25], byteData[26]);
            MinLCDRev = byteData[27];
            int IsHidden = byteData[128];
            if (CodeOfProduct == 6982) {
                IsA43andHex = true;
            } else {
                IsA43andSA = true;
            }
            System.out.println("A43: BLOCK =" + BLOCKS + " - CS16bits =" + CS16bits);
            System.out.println("ST: LCD_BLOCKS =" + LCD_BLOCKS + " - LCD_CS16Bits =" + LCD_CS16Bits);
        }

        // This check runs before any array is allocated or indexed, so a header that declares more
        // records than the file holds stops here.
        if (BLOCKS < 0 || LCD_BLOCKS < 0 || byteData.length < requiredCodeLength()) {
            System.out.println("File error !");
            return;
        }

        // A row holds the address at 0, data at 1..128 and the key at 129 (130 wide). For 256-byte
        // records it holds the address at 0, data at 1..256, the checksum byte at 257 and the key
        // at 258 (259 wide).
        int sizeOfBytes = 130;
        if (CodeMemorySize >= 2048)
            sizeOfBytes = 259;

        int[] codeDims = new int[2];
        // Rows are indexed from 1, matching record numbers in the file, so row 0 stays unused.
        codeDims[0] = BLOCKS + 1;
        codeDims[1] = sizeOfBytes;

        int[][] CodeArr = (int[][]) Array.newInstance(int.class, codeDims);

        int[] lcdCodeDims = new int[2];
        lcdCodeDims[0] = LCD_BLOCKS + 1;
        lcdCodeDims[1] = sizeOfBytes;
        int[][] LCD_CodeArr = (int[][]) Array.newInstance(int.class, lcdCodeDims);

        int II = 0;

        if (CodeMemorySize < 2048)                              // 128-byte blocks
        {
            System.out.println("BLOCKS: " + BLOCKS);
            // Source code for A43
            if (IsA43) {
                CS1 = 0;
                CS2 = 0;
                for (I1 = 1; I1 <= BLOCKS; I1++) {
                    // Record I1 starts at I1 * 131, and record 0 is the header, which is why at
                    // least 131 bytes are required. For example, record 2 spans 262..392: address
                    // 262-263, data 264..391, and a key at 392 that decodes the data.
                    II = I1 * 131;
                    CodeArr[I1][0] = byteData[II + 0];
                    CodeArr[I1][0] = CodeArr[I1][0] * 256 + byteData[II + 1];

                    // Write to file IsA43

                    ArrayList<String> block128Bytes = new ArrayList<>();
                    block128Bytes.add(String.valueOf(CodeArr[I1][0]));

                    for (J = 2; J <= 129; J++) {
                        CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 130];
                        // Write to file IsA43
                        block128Bytes.add(String.valueOf(CodeArr[I1][J - 1]));
                    }

                    CodeArr[I1][129] = byteData[II + 130];
                    // Write to file IsA43
                    block128Bytes.add(String.valueOf(CodeArr[I1][129]));
                    dataDecoded.add(block128Bytes);
                    // Only each record's key byte enters this checksum, not its data. The total is
                    // kept to 16 bits and compared with header bytes 4-5 (CS16bits).
                    CS1 = (CodeArr[I1][129] + CS1) & 0xFFFF;
                }
                CS = CS1;
            }
            // Source code for SA, kept in dataDecodedIsST
            else if (IsSA) {
                LCD_CS = 0;
                CS2 = 0;
                for (I1 = 1; I1 <= LCD_BLOCKS; I1++) {
                    II = I1 * 131;

                    LCD_CodeArr[I1][0] = byteData[II + 0];
                    LCD_CodeArr[I1][0] = LCD_CodeArr[I1][0] * 256 + byteData[II + 1];
                    // Write to file IsST

                    ArrayList<String> block128Bytes = new ArrayList<>();
                    block128Bytes.add(String.valueOf(LCD_CodeArr[I1][0]));

                    for (J = 2; J <= 129; J++) {
                        LCD_CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 130];
                        // Write to file IsST
                        block128Bytes.add(String.valueOf(LCD_CodeArr[I1][J - 1]));
                    }

                    LCD_CodeArr[I1][129] = byteData[II + 130];
                    // Write to file IsST

                    block128Bytes.add(String.valueOf(LCD_CodeArr[I1][129]));
                    dataDecodedIsST.add(block128Bytes);

                    CS2 = (LCD_CodeArr[I1][129] + CS2) & 0xFFFF;
                }
                LCD_CS = CS2;
            }
            // Source code for A43 & SA
            else {
                // Source code for A43
                CS1 = 0;
                CS2 = 0;
                for (I1 = 1; I1 <= BLOCKS; I1++) {
                    II = I1 * 131;
                    CodeArr[I1][0] = byteData[II + 0];
                    CodeArr[I1][0] = CodeArr[I1][0] * 256 + byteData[II + 1];
                    // Write to file IsA43
                    ArrayList<String> block128Bytes = new ArrayList<>();
                    block128Bytes.add(String.valueOf(CodeArr[I1][0]));

                    for (J = 2; J <= 129; J++) {
                        CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 130];
                        // Write to file IsA43
                        block128Bytes.add(String.valueOf(CodeArr[I1][J - 1]));
                    }

                    CodeArr[I1][129] = byteData[II + 130];
                    // Write to file IsA43
                    block128Bytes.add(String.valueOf(CodeArr[I1][129]));
                    dataDecoded.add(block128Bytes);
                    CS1 = (CodeArr[I1][129] + CS1) & 0xFFFF;
                }
                CS = CS1;

                // Source code for SA
                long l = BLOCKS + 2;
                // II still holds the start of the last A43 record (BLOCKS * 131), and ii is
                // advanced again before its first use. So the first SA record sits at (BLOCKS + 2)
                // * 131, one record past the end of the A43 records. For example, BLOCKS = 3 gives
                // II = 393, ii = 524, and a first SA record at 655. requiredCodeLength() must keep
                // this same offset.
                ii = II + 131;
                LCD_CS = 0;
                for (I1 = 1; I1 <= LCD_BLOCKS; I1++) {
                    ii = ii + 131;
                    LCD_CodeArr[I1][0] = byteData[ii + 0];
                    LCD_CodeArr[I1][0] = LCD_CodeArr[I1][0] * 256 + byteData[ii + 1];
                    // Write to file IsST
                    ArrayList<String> block128Bytes = new ArrayList<>();
                    block128Bytes.add(String.valueOf(LCD_CodeArr[I1][0]));

                    for (J = 2; J <= 129; J++) {
                        LCD_CodeArr[I1][J - 1] = byteData[J + ii] ^ byteData[ii + 130];
                        // Write to file IsST
                        block128Bytes.add(String.valueOf(LCD_CodeArr[I1][J - 1]));
                    }

                    LCD_CodeArr[I1][129] = byteData[ii + 130];
                    // Write to file IsST
                    block128Bytes.add(String.valueOf(LCD_CodeArr[I1][129]));
                    dataDecodedIsST.add(block128Bytes);

                    LCD_CS = (LCD_CS + LCD_CodeArr[I1][129]) & 0xFFFF;
                }
            }
        }
        else                                                       // 256-byte blocks
        {
            // Source code for A43
            if (IsA43) {
                CS1 = 0;
                CS = 0;
                for (I1 = 1; I1 <= BLOCKS; I1++) {
                    // A 260-byte record holds a 2-byte address, 256 data bytes, a checksum byte at
                    // +258 and a key at +259. The data bytes and the checksum byte are XORed with
                    // the key.
                    II = I1 * 260;
                    CodeArr[I1][0] = byteData[II + 0];
                    CodeArr[I1][0] = CodeArr[I1][0] * 256 + byteData[II + 1];

                    // Write to file IsA43
                    ArrayList<String> block256Bytes = new ArrayList<>();
                    block256Bytes.add(String.valueOf(CodeArr[I1][0]));

                    for (J = 2; J <= 257; J++) {
                        CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 259];
                        // Write to file IsA43
                        block256Bytes.add(String.valueOf(CodeArr[I1][J - 1]));
                    }

                    CodeArr[I1][257] = byteData[II + 258] ^ byteData[II + 259];
                    // Write to file IsA43
                    block256Bytes.add(String.valueOf(CodeArr[I1][257]));

                    CodeArr[I1][258] = byteData[II + 259];
                    // Write to file IsA43
                    block256Bytes.add(String.valueOf(CodeArr[I1][258]));
                    dataDecoded.add(block256Bytes);

                    // The block's 16-bit value is key * 256 + decoded checksum byte, and the
                    // running total wraps at 0xFFFF. For example, key 0x12 and checksum byte 0x34
                    // add 0x1234.
                    XCS = CodeArr[I1][258];
                    XCS = XCS * 256 + CodeArr[I1][257];
                    CS += XCS;
                    CS = CS & 0xFFFF;
                }
            }
            // SA files with 256-byte blocks are not decoded
            else if (IsSA) {
                // Returning here skips the checksum test and the file writes, and it also leaves
                // dataDecoded uncleared.
                return;
            } else {
                // Source code for Hex
                if (IsHex) {
                    LCD_CS = 0;
                    CS2 = 0;
                    for (I1 = 1; I1 <= LCD_BLOCKS; I1++) {
                        II = I1 * 260;
                        LCD_CodeArr[I1][0] = byteData[II + 0];
                        LCD_CodeArr[I1][0] = LCD_CodeArr[I1][0] * 256 + byteData[II + 1];

                        // Write to file IsST
                        ArrayList<String> block256Bytes = new ArrayList<>();
                        block256Bytes.add(String.valueOf(LCD_CodeArr[I1][0]));

                        for (J = 2; J <= 257; J++) {
                            LCD_CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 259];
                            // Write to file IsST
                            block256Bytes.add(String.valueOf(LCD_CodeArr[I1][J - 1]));
                        }

                        LCD_CodeArr[I1][257] = byteData[II + 258] ^ byteData[II + 259];
                        // Write to file IsST
                        block256Bytes.add(String.valueOf(LCD_CodeArr[I1][257]));

                        LCD_CodeArr[I1][258] = byteData[II + 259];
                        // Write to file IsST
                        block256Bytes.add(String.valueOf(LCD_CodeArr[I1][258]));
                        dataDecodedIsST.add(block256Bytes);

                        XCS = LCD_CodeArr[I1][258];
                        XCS = XCS * 256 + LCD_CodeArr[I1][257];
                        CS2 = CS2 + XCS;
                        CS2 = CS2 & 0xFFFF;
                    }
                    LCD_CS = CS2;
                }
                // Source code for A43 & Hex
                else {
                    CS2 = 0;
                    CS = 0;
                    for (I1 = 1; I1 <= BLOCKS; I1++) {
                        II = I1 * 260;
                        CodeArr[I1][0] = byteData[II + 0];
                        CodeArr[I1][0] = CodeArr[I1][0] * 256 + byteData[II + 1];

                        // Write to file IsA43
                        ArrayList<String> block256Bytes = new ArrayList<>();
                        block256Bytes.add(String.valueOf(CodeArr[I1][0]));

                        for (J = 2; J <= 257; J++) {
                            CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 259];
                            // Write to file IsA43
                            block256Bytes.add(String.valueOf(CodeArr[I1][J - 1]));
                        }

                        CodeArr[I1][257] = byteData[II + 258] ^ byteData[II + 259];
                        // Write to file IsA43
                        block256Bytes.add(String.valueOf(CodeArr[I1][257]));

                        CodeArr[I1][258] = byteData[II + 259];
                        // Write to file IsA43
                        block256Bytes.add(String.valueOf(CodeArr[I1][258]));
                        dataDecoded.add(block256Bytes);

                        XCS = CodeArr[I1][258];
                        XCS = XCS * 256 + CodeArr[I1][257];
                        CS = CS + XCS;
                        CS = CS & 0xFFFF;
                    }

                    // Source code for Hex
                    CS2 = 0;
                    LCD_CS = 0;
                    // This keeps the same one-record gap as the 128-byte case, so the first Hex
                    // record starts at (BLOCKS + 2) * 260.
                    II = II + 260;
                    for (I1 = 1; I1 <= LCD_BLOCKS; I1++) {
                        II = II + 260;
                        LCD_CodeArr[I1][0] = byteData[II + 0];
                        LCD_CodeArr[I1][0] = LCD_CodeArr[I1][0] * 256 + byteData[II + 1];


                        // Write to file IsST
                        ArrayList<String> block256Bytes = new ArrayList<>();
                        block256Bytes.add(String.valueOf(LCD_CodeArr[I1][0]));

                        for (J = 2; J <= 257; J++) {
                            LCD_CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 259];
                            // Write to file IsST
                            block256Bytes.add(String.valueOf(LCD_CodeArr[I1][J - 1]));
                        }

                        LCD_CodeArr[I1][257] = byteData[II + 258] ^ byteData[II + 259];
                        // Write to file IsST
                        block256Bytes.add(String.valueOf(LCD_CodeArr[I1][257]));

                        LCD_CodeArr[I1][258] = byteData[II + 259];
                        // Write to file IsST
                        block256Bytes.add(String.valueOf(LCD_CodeArr[I1][258]));
                        dataDecodedIsST.add(block256Bytes);

                        XCS = LCD_CodeArr[I1][258];
                        XCS = XCS * 256 + LCD_CodeArr[I1][257];
                        CS2 = CS2 + XCS;
                        CS2 = CS2 & 0xFFFF;
                    }
                    LCD_CS = CS2;
                }
            }
        }
        if (IsFail) {
            System.out.println("File error !");
        } else {
            // Each flag selects its own comparison. An IsA43andSA file matches none of these
            // conditions and goes straight to writing.
            if ((IsA43 && CS != CS16bits) || (IsSA && LCD_CS != LCD_CS16Bits)) {
                System.out.println("Check Sum error 1!");
            } else if ((IsSA && CS != CS16bits)) {
                System.out.println("Check Sum error 2!");
            } else if (IsHex && LCD_CS16Bits != LCD_CS) {
                System.out.println("Check Sum error 3!");
            } else if (IsA43andHex && (LCD_CS != LCD_CS16Bits || CS != CS16bits)) {
                System.out.println("Check Sum error 4!");
            } else {
                // The folder is recreated before writing so that it receives the new plist files.
                folderUpdateFirmwate = new File(AppConstants.pathUpateFirmware());
                if (!folderUpdateFirmwate.exists()) {
                    folderUpdateFirmwate.mkdir();
                } else {
                    folderUpdateFirmwate.delete();
                    folderUpdateFirmwate.mkdir();
                }

                String pathDownloadUpdate = folderUpdateFirmwate.getPath();
                if (IsA43) {
                    // The rows are stored as ArrayList.toString() text, such as "[[addr, b1, ...],
                    // ...]", not as binary.
                    InputStream dataInput = new ByteArrayInputStream(dataDecoded.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsA43.plist", dataInput);
                    pathFirmwareUpdate = pathDownloadUpdate.concat(File.separator).concat("IsA43.plist");
                } else if (IsHex) {
                    InputStream dataInput = new ByteArrayInputStream(dataDecodedIsST.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsST.plist", dataInput);
                    pathFirmwareUpdateST = pathDownloadUpdate.concat(File.separator).concat("IsST.plist");
                } else {
                    InputStream dataInput = new ByteArrayInputStream(dataDecoded.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsA43.plist", dataInput);
                    pathFirmwareUpdate = pathDownloadUpdate.concat(File.separator).concat("IsA43.plist");

                    InputStream lcdDataInput = new ByteArrayInputStream(dataDecodedIsST.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsST.plist", lcdDataInput);
                    pathFirmwareUpdateST = pathDownloadUpdate.concat(File.separator).concat("IsST.plist");
                }

                int MemorySize = CodeMemorySize;
                int i = MemorySize * 8 * 17 + 1;

                msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware);

                // The flags are rewritten only after the checksum test and the writes, so the test
                // above saw IsA43andHex alone.
                if (IsA43andHex) {
                    IsA43 = true;
                    IsSA = false;
                    IsHex = true;
                    msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware_part_1);
                }
            }

            // Only dataDecoded is cleared here, so rows in dataDecodedIsST remain and a later call
            // appends to them.
            dataDecoded.clear();
            System.gc();

        }

    }

    /**
     * This is the minimum file length so that every record the loops read exists. For example, A43
     * only with 128-byte records and BLOCKS = 3 needs (3 + 1) * 131 = 524 bytes. A combined file
     * with BLOCKS = 3 and LCD_BLOCKS = 2 needs 3 * 131 + 4 * 131 = 917, because its last SA record
     * starts at 786.
     */
    private long requiredCodeLength() {
        long blockSize = CodeMemorySize < 2048 ? 131 : 260;
        long blocksLength = BLOCKS > 0 ? ((long) BLOCKS + 1) * blockSize : 0;
        long lcdBlocksLength = LCD_BLOCKS > 0 ? ((long) LCD_BLOCKS + 1) * blockSize : 0;
        if (IsA43) {
            return blocksLength;
        } else if (IsSA && CodeMemorySize >= 2048) {
            // SA files with 256-byte records return early in GetCode without decoding, so no
            // minimum length applies.
            return 0;
        } else if (IsSA || (IsHex && CodeMemorySize >= 2048)) {
            return lcdBlocksLength;
        }
        long base = BLOCKS > 0 ? (long) BLOCKS * blockSize : 0;
        if (LCD_BLOCKS > 0) {
            return Math.max(blocksLength, base + ((long) LCD_BLOCKS + 2) * blockSize);
        }
        return blocksLength;
    }

    /**
     * The input is read in groups of 18 values: an ignored first value, 16 data values, and a
     * check value equal to their sum mod 256. For example, data summing to 300 needs a check value
     * of 44. Groups that fail the check are dropped without notice. A non-numeric value or a size
     * that is not a multiple of 18 throws and returns an empty list.
     */
    private ArrayList<String> readBlock1Page(List<String> Arraydict) {
        int element_ArrayDict;
        int indexBlock;
        int i = 0, j = 0;
        int CS = 0;
        ArrayList<String> tempArr = new ArrayList<>();
        try {
            for (element_ArrayDict = 0; element_ArrayDict < Arraydict.size(); element_ArrayDict = element_ArrayDict + 18) {
                CS = 0;
                for (i = element_ArrayDict + 1; i <= element_ArrayDict + 16; i++) {
                    CS = CS + Integer.parseInt(Arraydict.get(i));
                }
                if (CS % 256 == Integer.parseInt(Arraydict.get(element_ArrayDict + 17))) {
                    // This loop runs only once per group, copying its 16 data values.
                    for (indexBlock = element_ArrayDict + 1; indexBlock <= element_ArrayDict + 16; indexBlock = indexBlock + 16) {
                        for (j = indexBlock; j < indexBlock + 16; j = j + 1) {
                            tempArr.add(Arraydict.get(j));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            tempArr.clear();
        }
        return tempArr;
    }
}
