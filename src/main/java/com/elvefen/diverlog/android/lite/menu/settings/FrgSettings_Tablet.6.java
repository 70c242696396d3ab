package com.elvefen.diverlog.android.lite.menu.settings;
import android.view.View;
import android.widget.AdapterView;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FrgSettings_Tablet extends BaseSliderActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnClickDcSettingsListener, DialogSettingLanguage.OnChangeLanguageListener {

    /**
     * Set only after a file passes its checksums: the IsA43.plist path goes in the first, the
     * IsST.plist path in the second.
     */
    private String pathFirmwareUpdate, pathFirmwareUpdateST;

    private boolean IsA43;
    private boolean IsSA;
    private boolean IsA43andSA;
    private boolean IsHex;
    private boolean IsA43andHex;
    private int BLOCKS;
    private int LCD_BLOCKS;
    private int CodeOfProduct, LCDCodeRev;
    private String CodeRev, MinRev;
    private int MinLCDRev;
    private int CodeMemorySize;
    private long CS16bits, LCD_CS16Bits;
    private long CS, LCD_CS;
    private String ProductName;
    private long EpsonStartAddress;
    private ArrayList<ArrayList<String>> dataDecoded;
    private ArrayList<String> arrayDict;
    private ArrayList<ArrayList<String>> dataDecodedIsSA;
    private ArrayList<ArrayList<String>> dataDecodedIsST;
    private int typeFirmwareUpdate;
    /**
     * Stored in typeFirmwareUpdate to record which layout the last parsed file had.
     */
    private static int A43_Algorithm = 24;
    private static int SA_Algorithm = 25;
    private static int IsA43andSA_Algorithm = 26;
    private File folderUpdateFirmwate;
    private String msgUpdateFirmware;

    /**
     * Takes one decoded block as decimal strings. Index 0 is the block number; the last two
     * entries are the checksum low and high bytes. Fewer than two entries, or a non-number,
     * throws.
     */
    public static int checkSumBlock16Page(List<String> myListDecimal) {

        int CS = 0;
        // Sums every entry between the block number and the two checksum bytes. For a 259-entry
        // block that is indices 1 to 256.
        for (int element_myListDecimal = 1; element_myListDecimal < myListDecimal.size() - 2; element_myListDecimal++) {
            CS += Integer.parseInt(myListDecimal.get(element_myListDecimal));
        }

        int checksum = Integer.parseInt(myListDecimal.get(myListDecimal.size() - 1));
        checksum = (checksum * 256) + Integer.parseInt(myListDecimal.get(myListDecimal.size() - 2));

        // A match returns the 16-bit sum, 0 to 65535, so -1 can only mean a mismatch.
        if ((CS & 0xffff) == checksum) {
            // File has good CS
            return (CS & 0xffff);
        } else {
            // File has bad CS
            return -1;
        }
    }

    private void GetCode(File fileUpdateFirmware) {
        int[] byteData;
        int i = 0, j = 0;

        byteData = AppConstants.readFirmwareUpdate(fileUpdateFirmware);
        // Length must exceed 128 because byte 128 is read in every layout branch. A null or short
        // read returns before any field is changed.
        if (byteData == null || byteData.length <= 128) {
            System.out.println("File error !");
            return;
        }

        // Reset so flags and sums from an earlier file do not carry into this one.
        CS16bits = LCD_CS16Bits = LCD_CS = CS = 0;
        IsA43 = IsSA = IsA43andSA = false;
        IsHex = IsA43andHex = false;
        boolean IsFail = false;
        // XOR the first 8 bytes with bytes 8 to 15

        for (i = 1; i <= 8; i++) {
            // Bytes 8-15 stay plain and act as the key. After this loop bytes 0-7 hold the header
            // fields read below, and bytes 8-15 are reused to decode the name and revision
            // strings.
            byteData[i - 1] = byteData[i - 1] ^ byteData[i + 7];
        }

        CodeOfProduct = byteData[0];
        CodeOfProduct = (CodeOfProduct * 256) + byteData[1];
        CodeRev = new String();
        CodeRev = String.format("%c%c", byteData[2], byteData[3]);
        CodeMemorySize = byteData[6];
        CodeMemorySize = (CodeMemorySize * 256) + byteData[7];
        i = 32;
        int Cur_crypt_point = 8;
        ProductName = "";

        //get product name
        while (i < byteData.length && byteData[i] != 0) {
            // Key bytes cycle through 8-15, so the 1st and 9th name characters both use byte 8.
            char Cur_char = (char) (byteData[i] ^ byteData[Cur_crypt_point]);
            String temp = String.valueOf(Cur_char);
            ProductName = String.format("%s%s", ProductName, temp);
            System.out.println("ProductName: " + ProductName);
            Cur_crypt_point += 1;
            if (Cur_crypt_point > 15) Cur_crypt_point = 8;
            i++;
        }
        if (ProductName.length() == 0) IsFail = true;
        // Skips the zero terminator. The revision string follows right after and restarts the key
        // at byte 8.
        i++;
        String ProductRevisionString = "";
        Cur_crypt_point = 8;
        while (i < byteData.length && byteData[i] != 0) {
            char Cur_char = (char) (byteData[i] ^ byteData[Cur_crypt_point]);
            String temp = String.valueOf(Cur_char);
            ProductRevisionString = String.format("%s%s", ProductRevisionString, temp);
            Cur_crypt_point += 1;
            if (Cur_crypt_point > 15) Cur_crypt_point = 8;
            i++;
        }
        if (ProductRevisionString.length() == 0) IsFail = true;

        // Bytes 30-31 select the layout. If they equal the main block count (16-17), the file has
        // main code only. If they equal the LCD block count (20-21), it has LCD code only.
        // Otherwise it holds both departments.
        if ((byteData[30] == byteData[16]) && (byteData[31] == byteData[17])) {
            IsA43 = true;
            typeFirmwareUpdate = A43_Algorithm;
            CS16bits = byteData[4];
            CS16bits = (CS16bits * 256) + byteData[5];
            BLOCKS = byteData[16];
            BLOCKS = (BLOCKS * 256) + byteData[17];
            LCDCodeRev = byteData[24];
            MinRev = String.format("%c%c", byteData[25], byteData[26]);
            MinLCDRev = byteData[27];
            int KarimabadVersion = byteData[128];
        } else if ((byteData[30] == byteData[20]) && (byteData[31] == byteData[21])) {
            // Product code 6982 sets the Hex flags instead of the SA ones, which sends 256-byte
            // files to the Hex decoder below.
            if (CodeOfProduct == 6982) {
                IsHex = true;
            } else {
                IsSA = true;
            }
            typeFirmwareUpdate = SA_Algorithm;
            LCD_CS16Bits = byteData[18];
            LCD_CS16Bits = (LCD_CS16Bits * 256) + byteData[19];
            LCD_BLOCKS = byteData[20];
            LCD_BLOCKS = (LCD_BLOCKS * 256) + byteData[21];
            EpsonStartAddress = byteData[22];
            EpsonStartAddress = (EpsonStartAddress * 256) + byteData[23];
            LCDCodeRev = byteData[24];
            MinRev = String.format("%c%c", byteData[25], byteData[26]);
            MinLCDRev = byteData[27];
            int KarimabadVersion = byteData[128];
        } else {
            typeFirmwareUpdate = IsA43andSA_Algorithm;
            CS16bits = byteData[4];
            CS16bits = (CS16bits * 256) + byteData[5];
            BLOCKS = byteData[16];
            BLOCKS = (BLOCKS * 256) + byteData[17];
            LCD_CS16Bits = byteData[18];
            LCD_CS16Bits = (LCD_CS16Bits * 256) + byteData[19];
            LCD_BLOCKS = byteData[20];
            LCD_BLOCKS = (LCD_BLOCKS * 256) + byteData[21];
            EpsonStartAddress = byteData[22];
            EpsonStartAddress = (EpsonStartAddress * 256) + byteData[23];
            LCDCodeRev = byteData[24];
            MinRev = String.format("%c%c", byteData[25], byteData[26]);
            MinLCDRev = byteData[27];
            int KarimabadVersion = byteData[128];

            if (CodeOfProduct == 6982) {
                IsA43andHex = true;
            } else {
                IsA43andSA = true;
            }

        }
        // loading file code into the arrays with decoding
        int lenSize = 0;
        // Memory sizes from 2048 up use 256-byte data blocks; below that, 128.
        if (CodeMemorySize >= 2048) {
            lenSize = 259; //blocks are 256
        } else {
            lenSize = 130; //blocks are 128
        }
        // Bytes per block in the file. The decoded row (lenSize) is one entry shorter because the
        // two block-number bytes become one value.
        int blockSize = (CodeMemorySize >= 2048) ? 260 : 131;
        long requiredLength;
        if (IsA43) {
            requiredLength = (long) (BLOCKS + 1) * blockSize;
        } else if (IsSA || (IsHex && CodeMemorySize >= 2048)) {
            requiredLength = (long) (LCD_BLOCKS + 1) * blockSize;
        } else {
            requiredLength = ((long) BLOCKS + LCD_BLOCKS + 2) * blockSize;
        }
        // Each branch above matches a decode branch below, so this check covers the last byte any
        // loop reads. Block 0 is the header, hence the +1. Two departments have one more block
        // between them, hence the +2.
        if (BLOCKS < 0 || LCD_BLOCKS < 0 || requiredLength > byteData.length) {
            System.out.println("File error !");
            return;
        }
        // Row 0 is left unused so row i matches file block i at offset i * blockSize, with the
        // header taking block 0.
        int BlockCode[][] = new int[BLOCKS + 1][lenSize];
        int LCD_Code[][] = new int[LCD_BLOCKS + 1][lenSize];
        int Cur_address = 0;


        if (CodeMemorySize < 2048) {
            //blocks are 128
            System.out.println("BLOCKS: " + BLOCKS);
            if (IsA43) {
                Cur_address = 0;
                CS = 0;
                long CS16NT = 0;
                for (i = 1; i <= BLOCKS; i++) {
                    ArrayList<String> blockValues = new ArrayList<String>();
                    Cur_address = i * 131; // 131 bytes in each block
                    BlockCode[i][0] = byteData[Cur_address + 0];
                    BlockCode[i][0] = (BlockCode[i][0] * 256) + byteData[Cur_address + 1]; // block number 2 bytes
                    blockValues.add(String.valueOf(BlockCode[i][0]));

                    for (j = 2; j <= 129; j++) {
                        // In 128-byte blocks, byte 130 is the XOR key for the data and is also
                        // stored raw as the block checksum.
                        BlockCode[i][j - 1] = (int) (byteData[j + Cur_address] ^ byteData[Cur_address + 130]);
                        blockValues.add(String.valueOf(BlockCode[i][j - 1]));
                    }
                    BlockCode[i][129] = byteData[Cur_address + 130]; // Block Checksum
                    blockValues.add(String.valueOf(BlockCode[i][129]));
                    dataDecoded.add(blockValues);
                    // The one-byte block checksums are summed and kept to 16 bits, then compared
                    // with the header value. 200 plus 100 gives 300; the sum only wraps past
                    // 65535.
                    CS16NT = (CS16NT + BlockCode[i][129]) & 0xFFFF; // CheckSum
                }
                CS = CS16NT;
            } else if (IsSA) {
                Cur_address = 0;
                LCD_CS = 0;
                long CS16NT = 0;
                for (i = 1; i <= LCD_BLOCKS; i++) {
                    ArrayList<String> blockValues = new ArrayList<String>();
                    Cur_address = i * 131; // 131 bytes in each block
                    LCD_Code[i][0] = byteData[Cur_address + 0];
                    LCD_Code[i][0] = (LCD_Code[i][0] * 256) + byteData[Cur_address + 1]; // block number 2 bytes
                    blockValues.add(String.valueOf(LCD_Code[i][0]));

                    for (j = 2; j <= 129; j++) {
                        LCD_Code[i][j - 1] = (int) (byteData[j + Cur_address] ^ byteData[Cur_address + 130]);
                        blockValues.add(String.valueOf(LCD_Code[i][j - 1]));
                    }
                    LCD_Code[i][129] = byteData[Cur_address + 130]; // Block Checksum
                    blockValues.add(String.valueOf(LCD_Code[i][129]));
                    dataDecodedIsSA.add(blockValues);
                    CS16NT = (CS16NT + LCD_Code[i][129]) & 0xFFFF; // CheckSum
                }
                LCD_CS = CS16NT;
            } else {
                // two departments: main code, then LCD code
                Cur_address = 0;
                CS = 0;
                long CS16NT = 0;
                // one list shared by all blocks of both departments
                ArrayList<String> arrayDictGS = new ArrayList<String>();
                for (i = 1; i <= BLOCKS; i++) {
                    Cur_address = i * 131; //131 bytes in each block
                    BlockCode[i][0] = byteData[Cur_address + 0];
                    BlockCode[i][0] = (BlockCode[i][0] * 256) + byteData[Cur_address + 1]; //block number 2bytes
                    arrayDictGS.add(String.valueOf(BlockCode[i][0]));

                    for (j = 2; j <= 129; j++) {
                        BlockCode[i][j - 1] = (int) (byteData[j + Cur_address] ^ byteData[Cur_address + 130]);
                        arrayDictGS.add(String.valueOf(BlockCode[i][j - 1]));
                    }
                    BlockCode[i][129] = byteData[Cur_address + 130];
                    arrayDictGS.add(String.valueOf(BlockCode[i][129]));
                    dataDecoded.add(arrayDictGS);
                    CS16NT = (CS16NT + BlockCode[i][129]) & 0xFFFF; //CheckSum
                }
                CS = CS16NT;
                //LCD_Department
                Cur_address += 131;
                LCD_CS = 0;
                long LCD_CS16NT = 0;
                for (i = 1; i <= LCD_BLOCKS; i++) {
                    Cur_address += 131; //131 bytes in each block
                    LCD_Code[i][0] = byteData[Cur_address + 0];
                    LCD_Code[i][0] = (LCD_Code[i][0] * 256) + byteData[Cur_address + 1]; //block number 2bytes
                    arrayDictGS.add(String.valueOf(LCD_Code[i][0]));

                    for (j = 2; j <= 129; j++) {
                        LCD_Code[i][j - 1] = (int) (byteData[j + Cur_address] ^ byteData[Cur_address + 130]);
                        arrayDictGS.add(String.valueOf(LCD_Code[i][j - 1]));
                    }
                    LCD_Code[i][129] = byteData[Cur_address + 130]; //Block check sum
                    arrayDictGS.add(String.valueOf(LCD_Code[i][129]));
                    dataDecodedIsSA.add(arrayDictGS);
                    LCD_CS16NT = (LCD_CS16NT + LCD_Code[i][129]) & 0xFFFF; //Check sum
                }
                LCD_CS = LCD_CS16NT;
            }
        } else {
            // blocks are 256
            System.out.println("BLOCKS: " + BLOCKS);
            if (IsA43) {
                Cur_address = 0;
                long CS16NT = 0;
                for (i = 1; i <= BLOCKS; i++) {
                    ArrayList<String> blockValues = new ArrayList<String>();
                    Cur_address = i * 260;
                    BlockCode[i][0] = byteData[Cur_address + 0];
                    BlockCode[i][0] = (BlockCode[i][0] * 256) + byteData[Cur_address + 1];
                    blockValues.add(String.valueOf(BlockCode[i][0]));
                    for (j = 2; j <= 257; j++) {
                        BlockCode[i][j - 1] = (int) (byteData[j + Cur_address] ^ byteData[Cur_address + 259]);
                        blockValues.add(String.valueOf(BlockCode[i][j - 1]));
                    }
                    // Byte 259 is both the XOR key for the block and the high byte of its
                    // checksum. Byte 258 XORed with it gives the low byte, so the 259-entry row
                    // holds the number, 256 data values, then low, then high.
                    BlockCode[i][257] = (int) (byteData[Cur_address + 258] ^ byteData[Cur_address + 259]);
                    blockValues.add(String.valueOf(BlockCode[i][257]));
                    BlockCode[i][258] = byteData[Cur_address + 259];
                    blockValues.add(String.valueOf(BlockCode[i][258]));
                    dataDecoded.add(blockValues);
                    int CS16 = BlockCode[i][258];
                    // The block checksum is high*256+low, e.g. key 0x12 and decoded low 0x34 give
                    // 0x1234. The running sum keeps only 16 bits, so 0xFF00 plus 0x0200 gives
                    // 0x0100.
                    CS16 = (CS16 * 256) + BlockCode[i][257];
                    CS16NT = (CS16NT + CS16) & 0xFFFF;
                }
                CS = CS16NT;
            } else if (IsSA) {
                // SA files with 256-byte blocks are not handled
                return;
            } else if (IsHex) {
                // LCD-only Hex files use the 256-byte layout at i * 260, and their blocks go to
                // dataDecodedIsST.
                long CS16NT = 0;
                for (i = 1; i <= LCD_BLOCKS; i++) {
                    ArrayList<String> blockValues = new ArrayList<String>();
                    Cur_address = i * 260;
                    LCD_Code[i][0] = byteData[Cur_address + 0];
                    LCD_Code[i][0] = (LCD_Code[i][0] * 256) + byteData[Cur_address + 1];
                    blockValues.add(String.valueOf(LCD_Code[i][0]));

                    for (j = 2; j <= 257; j++) {
                        LCD_Code[i][j - 1] = (int) (byteData[j + Cur_address] ^ byteData[Cur_address + 259]);
                        blockValues.add(String.valueOf(LCD_Code[i][j - 1]));
                    }
                    LCD_Code[i][257] = (int) (byteData[Cur_address + 258] ^ byteData[Cur_address + 259]);
                    blockValues.add(String.valueOf(LCD_Code[i][257]));

                    LCD_Code[i][258] = byteData[Cur_address + 259];
                    blockValues.add(String.valueOf(LCD_Code[i][258]));
                    dataDecodedIsST.add(blockValues);
                    int CS16 = LCD_Code[i][258];
                    CS16 = (CS16 * 256) + LCD_Code[i][257];
                    CS16NT = (CS16NT + CS16) & 0xFFFF;
                }
                LCD_CS = CS16NT;
            } else {
                // two departments
                // load main department
                long CS16NT = 0;
                CS = 0;
                for (i = 1; i <= BLOCKS; i++) {
                    ArrayList<String> blockValues = new ArrayList<String>();
                    Cur_address = i * 260;
                    BlockCode[i][0] = byteData[Cur_address + 0];
                    BlockCode[i][0] = (BlockCode[i][0] * 256) + byteData[Cur_address + 1];
                    blockValues.add(String.valueOf(BlockCode[i][0]));

                    for (j = 2; j <= 257; j++) {
                        BlockCode[i][j - 1] = (int) (byteData[j + Cur_address] ^ byteData[Cur_address + 259]);
                        blockValues.add(String.valueOf(BlockCode[i][j - 1]));
                    }
                    BlockCode[i][257] = (int) (byteData[Cur_address + 258] ^ byteData[Cur_address + 259]);
                    blockValues.add(String.valueOf(BlockCode[i][257]));

                    BlockCode[i][258] = byteData[Cur_address + 259];
                    blockValues.add(String.valueOf(BlockCode[i][258]));
                    dataDecoded.add(blockValues);
                    int CS16 = BlockCode[i][258];
                    CS16 = (CS16 * 256) + BlockCode[i][257];
                    CS16NT = (CS16NT + CS16) & 0xFFFF;
                }
                CS = CS16NT;
                // load 2nd department
                CS16NT = 0;
                // Same gap as in the 128-byte layout: LCD block i starts at (BLOCKS + 1 + i) *
                // 260.
                Cur_address += 260;
                LCD_CS = 0;
                for (i = 1; i <= LCD_BLOCKS; i++) {
                    ArrayList<String> blockValues = new ArrayList<String>();
                    Cur_address += 260;
                    LCD_Code[i][0] = byteData[Cur_address + 0];
                    LCD_Code[i][0] = (LCD_Code[i][0] * 256) + byteData[Cur_address + 1];
                    blockValues.add(String.valueOf(LCD_Code[i][0]));

                    for (j = 2; j <= 257; j++) {
                        LCD_Code[i][j - 1] = (int) (byteData[j + Cur_address] ^ byteData[Cur_address + 259]);
                        blockValues.add(String.valueOf(LCD_Code[i][j - 1]));
                    }
                    LCD_Code[i][257] = (int) (byteData[Cur_address + 258] ^ byteData[Cur_address + 259]);
                    blockValues.add(String.valueOf(LCD_Code[i][257]));

                    LCD_Code[i][258] = byteData[Cur_address + 259];
                    blockValues.add(String.valueOf(LCD_Code[i][258]));
                    dataDecodedIsST.add(blockValues);
                    int CS16 = LCD_Code[i][258];
                    CS16 = (CS16 * 256) + LCD_Code[i][257];
                    CS16NT = (CS16NT + CS16) & 0xFFFF;
                }
                LCD_CS = CS16NT;
            }
        }
        // An empty name or revision string fails the file before any checksum is compared. The
        // output files are written only when the computed sums match the header values.
        if (IsFail) {
            System.out.println("File error !");
        } else {
            if ((IsA43 && (CS != CS16bits)) || ((IsSA) && (LCD_CS != LCD_CS16Bits))) {
                System.out.println("Check Sum error 1!");
            } else if ((IsSA && (CS != CS16bits))) {
                System.out.println("Check Sum error 2!");
            } else if (((IsHex) && (LCD_CS16Bits != LCD_CS))) {
                System.out.println("Check Sum error 3!");
            } else if ((IsA43andHex && ((LCD_CS != LCD_CS16Bits) || (CS != CS16bits)))) {
                System.out.println("Check Sum error 4!");
            } else {
                // The update folder is recreated before the decoded lists are written into it.
                folderUpdateFirmwate = new File(AppConstants.pathUpateFirmware());
                if (!folderUpdateFirmwate.exists()) {
                    folderUpdateFirmwate.mkdir();
                } else {
                    folderUpdateFirmwate.delete();
                    folderUpdateFirmwate.mkdir();
                }
                InputStream isa43;
                String pathDownloadUpdate = folderUpdateFirmwate.getPath();
                if (IsA43) {
                    // The file holds the text form of the nested list from ArrayList.toString,
                    // such as "[[1, 12, ...], [2, ...]]".
                    isa43 = new ByteArrayInputStream(dataDecoded.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsA43.plist", isa43);
                    pathFirmwareUpdate = pathDownloadUpdate.concat(File.separator).concat("IsA43" + ".plist");
                } else if (IsHex) {
                    isa43 = new ByteArrayInputStream(dataDecodedIsST.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsST.plist", isa43);
                    pathFirmwareUpdateST = pathDownloadUpdate.concat(File.separator).concat("IsST" + ".plist");
                } else {
                    isa43 = new ByteArrayInputStream(dataDecoded.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsA43.plist", isa43);
                    pathFirmwareUpdate = pathDownloadUpdate.concat(File.separator).concat("IsA43" + ".plist");
                    InputStream isa432 = new ByteArrayInputStream(dataDecodedIsST.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsST.plist", isa432);
                    pathFirmwareUpdateST = pathDownloadUpdate.concat(File.separator).concat("IsST" + ".plist");
                }
                int MemorySize = (int) (CodeMemorySize);
                int bitCount = ((MemorySize * 8) * 17 + 1);
                msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware);
                // A combined Hex file leaves with IsA43 and IsHex both set, and with the part-1
                // title in place of the general one.
                if (IsA43andHex) {
                    IsA43 = true;
                    IsSA = false;
                    IsHex = true;
                    msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware_part_1);
                }

            }

            // Runs after a checksum error too, so main-code blocks from this file are not kept for
            // the next call.
            dataDecoded.clear();
            System.gc();
        }
    }

    /**
     * Walks a flat list of 259-entry records (number, 256 data, low, high) and returns the data of
     * every record whose sum matches, as 16 rows of 16 values. A mismatched record is skipped. A
     * short record or a non-number clears the result and returns it empty.
     */
    private ArrayList<String> readBlock16Page(List<String> arrayDict) {
        int element_ArrayDict = 0, i;
        int CS16, CS = 0;
        int length = 258;
        ArrayList<String> tempArr = new ArrayList<String>();
        try {
            while (element_ArrayDict < arrayDict.size()) {
                CS = 0;
                for (i = element_ArrayDict + 1; i <= element_ArrayDict + length - 2; i++) {
                    CS += Integer.parseInt(arrayDict.get(i));
                }
                CS16 = Integer.parseInt(arrayDict.get(element_ArrayDict + length));
                CS16 = (CS16 * 256) + Integer.parseInt(arrayDict.get(element_ArrayDict + length - 1));
                if ((CS & 0xffff) == CS16) {
                    //Matching CS
                    int j;
                    for (j = element_ArrayDict + 1; j <= element_ArrayDict + length - 2; j += 16) {
                        for (i = j; i < j + 16; i++) {
                            tempArr.add(arrayDict.get(i));
                        }
                    }
                }
                // The next record starts 259 entries on, e.g. the second at index 259.
                element_ArrayDict += 257 + 2;
            }
        } catch (Exception e) {
            tempArr.clear();
            e.printStackTrace();
        }
        return tempArr;
    }

    /**
     * Same walk for 130-entry records (number, 128 data, one checksum byte). Each matching record
     * adds 8 rows of 16 values, and the check is the data sum modulo 256.
     */
    private ArrayList<String> readBlock8Pages(List<String> arrayDict) {
        int element_ArrayDict = 0, i;
        int CS16, CS = 0;
        int length = 130;
        ArrayList<String> tempArr = new ArrayList<String>();
        try {
            while (element_ArrayDict < arrayDict.size()) {
                CS = 0;
                for (i = element_ArrayDict + 1; i <= element_ArrayDict + length - 2; i++) {
                    CS += Integer.parseInt(arrayDict.get(i));
                }
                CS16 = Integer.parseInt(arrayDict.get(element_ArrayDict + length - 1));
                if ((CS % 256) == CS16) {
                    //Matching CS
                    int j;
                    for (j = element_ArrayDict + 1; j <= element_ArrayDict + length - 2; j += 16) {
                        for (i = j; i < j + 16; i++) {
                            tempArr.add(arrayDict.get(i));
                        }
                    }
                }
                element_ArrayDict += length;
            }
        } catch (Exception e) {
            tempArr.clear();
            e.printStackTrace();
        }
        return tempArr;
    }

    /**
     * Same walk for 18-entry records (number, 16 data, one checksum byte), so each matching record
     * adds one row of 16 values.
     */
    private ArrayList<String> readBlock1Page(List<String> arrayDict) {
        int element_ArrayDict = 0, i;
        int CS16, CS = 0;
        int length = 18;
        ArrayList<String> tempArr = new ArrayList<String>();
        try {
            while (element_ArrayDict < arrayDict.size()) {
                CS = 0;
                for (i = element_ArrayDict + 1; i <= element_ArrayDict + length - 2; i++) {
                    CS += Integer.parseInt(arrayDict.get(i));
                }
                CS16 = Integer.parseInt(arrayDict.get(element_ArrayDict + length - 1));
                if ((CS % 256) == CS16) {
                    //Matching CS
                    int j;
                    for (j = element_ArrayDict + 1; j <= element_ArrayDict + length - 2; j += 16) {
                        for (i = j; i < j + 16; i++) {
                            tempArr.add(arrayDict.get(i));
                        }
                    }
                }
                element_ArrayDict += length;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tempArr.clear();
        }
        return tempArr;
    }
}
