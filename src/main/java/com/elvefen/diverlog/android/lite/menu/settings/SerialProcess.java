/*
 * Converts between raw bytes, hex strings and comma-separated decimal strings. It checks the
 * checksums of received blocks that arrive as lists of decimal strings. It also builds three-byte
 * commands, each an opcode byte followed by a 16-bit page or value sent high byte first. Most
 * builders return the command as lowercase hex text, and a few return the raw byte array.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import java.util.ArrayList;
import java.util.List;

public class SerialProcess {

	
	
	/**
	 * Entry 0 and the last entry are left out of the sum, since the last entry is the checksum
	 * itself. The method returns the sum mod 256 when it matches that entry, else -1. For example,
	 * ["177","10","20","30"] sums 10+20=30, which matches, so it returns 30.
	 */
	public static int checkSumBlock1Page(List<String> myListDecimal) {
		int CS = 0;
		for (int i = 1; i < myListDecimal.size() - 1; i++) {
			CS = CS + Integer.parseInt(myListDecimal.get(i));
		}
		int cs = Integer.parseInt(myListDecimal.get(myListDecimal.size() - 1));
		return (CS % 256) == cs ? (CS % 256) : -1;
	}

	/**
	 * Same rule as the one-page check: sum entries 1 to size-2, compare mod 256 with the last
	 * entry, and return -1 on mismatch.
	 */
	public static int checkSumBlock8Page(List<String> myListDecimal) {
		int CS = 0;
		for (int i = 1; i < myListDecimal.size() - 1; i++) {
			CS = CS + Integer.parseInt(myListDecimal.get(i));
		}
		int cs = Integer.parseInt(myListDecimal.get(myListDecimal.size() - 1));
		return (CS % 256) == cs ? (CS % 256) : -1;
	}

	/**
	 * The checksum here is 16 bits spread over the last two entries, low byte second to last and
	 * high byte last. Both are left out of the sum. For example, a sum of 300 matches a list
	 * ending "44","1" because 1*256+44=300, so it returns 300.
	 */
	public static int checkSumBlock16Page(List<String> myListDecimal) {
		int CS = 0;
		for (int i = 1; i < myListDecimal.size() - 2; i++) {
			CS = CS + Integer.parseInt(myListDecimal.get(i));
		}
		int checksum = Integer.parseInt(myListDecimal.get(myListDecimal.size() - 1));
		checksum = (checksum * 256) + Integer.parseInt(myListDecimal.get(myListDecimal.size() - 2));
		return (CS & 0xFFFF) == checksum ? (CS & 0xFFFF) : -1;
	}

	/**
	 * Each byte is preceded by a comma, so the result starts with one. Values below 16 get a "0"
	 * prefix while larger ones do not, so {0x05, 0xC8} gives ",05,200".
	 */
	public static String byteArrayToDecimalString(byte[] array) {

		StringBuffer hexString = new StringBuffer();

		for (byte b : array) {

			// Masking makes the signed byte unsigned, so -1 becomes 255 rather than -1.
			int intVal = b & 0xff;

			hexString.append(",");

			if (intVal < 0x10)
				hexString.append("0");

			hexString.append(Integer.parseInt(Integer.toHexString(intVal), 16));

		}

		return hexString.toString();

	}

	// Converting from Hex to Byte Array

	public static byte[] hexStringToByteArray(String s) {

		// The input is read as pairs of hex digits, high nibble first, so "0A1F" gives {0x0A,
		// 0x1F}. A string of odd length throws StringIndexOutOfBoundsException on its last
		// character.
		s = s.trim();

		int len = s.length();

		byte[] data = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {

			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + (Character.digit(s.charAt(i + 1), 16)));

		}

		return data;

	}

	public static String byteToHex(byte b) {

		// The mask keeps negative bytes in range: (byte)-1 becomes 255 and is rendered "ff".
		int z = b & 0xff;

		String ste = Integer.toHexString(z);

		// Integer.toHexString gives a single digit for values below 16, so a zero is added to
		// always yield two lowercase characters.
		if (ste.length() < 2) {

			ste = new String("0").concat(ste);

		}

		return ste;

	}

	/**
	 * Same as byteToHex applied to every byte and joined with no separator, so {0x0A, 0xFF} gives
	 * "0aff".
	 */
	public static String byteArrayToHexString(byte[] array) {
		StringBuffer hexString = new StringBuffer();
		for (byte b : array) {

			int intVal = b & 0xff;
			if (intVal < 0x10)
				hexString.append("0");
			hexString.append(Integer
					.toHexString(intVal));
		}
		return hexString.toString();
	}

	
	
	
	
	
	
	/**
	 * These fields are static, so their values are shared by every instance and every caller.
	 */
	static int ModelID = 0;
	static int BeginIdx = 0;
	static int BeginFreeIdx = 0;
	static int BeginFreeInd = 0;
	static int EndFreeInd = 0;
	static int EndFreeIdx = 0;
	static int BeginInd = 0;
	static int EndInd = 0;
	static int BegIndOpt = 0;
	static int EndIndOpt = 0;
	static int BegFreeIndOpt = 0;
	static int EndFreeIndOpt = 0;
	static int EndIdx = 0;

	static int StartIdx = 0;
	static int StartFreeIdx = 0;
	int startPage;
	int endPage;

	static int BeginProfile = 0;
	static int EndProfile = 0;
	int LastEEPage;
	static int MAXEE = 0;

	public static final int EndIdxContants = 163;

	int To_MAXO2BG;
	int To_MAXN2BG;

	static int UnitOpt = 0;
	static int TimeOpt = 0;
	int DateOpt;
	int CustUnit;
	int SerialNo;
	int LCDRev;

	/**
	 * The page is split into high and low bytes after the opcode. Page 300 gives B1 01 2C, and the
	 * byte casts keep only the low 16 bits of larger pages.
	 */
	public static byte[] PDCReadEEROMFromPage(int pages) {
		return new byte[] { 
				(byte) 0xB1, 
				(byte) (pages / 256),
				(byte) (pages % 256) };
	}
	
	/**
	 * Produces the same three bytes as the array form, but as six hex characters, for example
	 * "b1012c" for page 300.
	 */
	public static String PDCReadEEROMFromPage_New(int pages) {
		String cmd = new String(byteToHex((byte)0xB1))
		.concat(byteToHex((byte) (pages / 256)))
		.concat(byteToHex((byte) (pages % 256)));
		return cmd;
	}
	
	public static byte[] PDCSleep() {
		return new byte[] { 
				(byte) 0xA8, 
				(byte) 0x99 };
	}
	
	public static byte[] PDCReadBlock130BytesEEROMFromPage(int pages) {
		return new byte[] { 
				(byte) 0xB4, 
				(byte) (pages / 256),
				(byte) (pages % 256) };
	}
	
	/**
	 * The text form uses opcode 0xB8, unlike the 0xB4 of the byte-array version above.
	 */
	public static String PDCReadBlock130BytesEEROMFromPage_New(int pages) {
		String cmd = new String(byteToHex((byte)0xB8))
		.concat(byteToHex((byte) (pages / 256)))
		.concat(byteToHex((byte) (pages % 256)));
		return cmd;
	}
	
	public static String PDCReadEEROMFromPageB1(int pages) {
		String cmd = new String(byteToHex((byte)0xB1))
		.concat(byteToHex((byte) (pages / 256)))
		.concat(byteToHex((byte) (pages % 256)));
		return cmd;
	}
	
	public static String PDCReadEEROMFromPageB4(int pages) {
		String cmd = new String(byteToHex((byte)0xB4))
		.concat(byteToHex((byte) (pages / 256)))
		.concat(byteToHex((byte) (pages % 256)));
		return cmd;
	}
	
	public static String A300CS_PREFIX = "EL";
	public static String VTX_PREFIX = "EW";
	public static String i750T_PREFIX = "EZ";
	public static String i750T_PREFIX_NAME = "i750TC";
	public static String PROPLUS_PREFIX = "ER"; // PPX
	public static String PROPLUS_PREFIX_NAME = "PPX";
	public static String SAGE_PREFIX = "FG"; // SAGE
	public static String SAGE_PREFIX_NAME = "SAGE";
	public static String I300C_PREFIX = "FH"; // i300C
	public static String I300C_PREFIX_NAME = "i300C";
	
	public static int READ_ALL_DIVEDETAIL_DATA_NEW_DEVICE = 0x0103;
	public static int READ_ALL_DIVEDETAIL_DATA_I300C = 0x0083;
	public static int READ_ALL_DIVEDETAIL_DATA = 0x0082;
	public static int HANDSHAKE_DATA = 0x12;
	public static int HANDSHAKE_DATA_PPX = 0x13;
	public static int HEADER_DATA = 0x12;
          
	public static String SendWrite128EEPROMCmdFromPage(int pages) {
		String cmd = new String(byteToHex((byte)0xB5))
		.concat(byteToHex((byte) (pages / 256)))
		.concat(byteToHex((byte) (pages % 256)));
		return cmd;
	}

	/**
	 * Each entry is trimmed and parsed as decimal, then cast to a byte, which keeps its low 8
	 * bits. So [" 1","255"] gives "01ff" and 256 gives "00". A non-numeric entry throws
	 * NumberFormatException.
	 */
	public static String Write128EEPROMWithData(ArrayList<String> data) {
		StringBuilder buff = new StringBuilder();
		
		for (int i = 0; i < data.size(); i++) {
			buff.append(byteToHex((byte)Integer.parseInt(data.get(i).trim())));
		}
		return buff.toString();
	}
	
	public static String SendWrite256EEPROMCmdFromPage(int pages) {
		String cmd = new String(byteToHex((byte)0xB9))
		.concat(byteToHex((byte) (pages / 256)))
		.concat(byteToHex((byte) (pages % 256)));
		return cmd;
	}

	public static String Write256EEPROMWithData(ArrayList<String> data) {
		StringBuilder buff = new StringBuilder();
		
		for (int i = 0; i < data.size(); i++) {
			buff.append(byteToHex((byte)Integer.parseInt(data.get(i).trim())));
		}
		return buff.toString();
	}
	
	public static String SendWrite128EPSONCmdFromPage(int pages) {
		
		String cmd = new String(byteToHex((byte)0xB7))
		.concat(byteToHex((byte) (pages / 256)))
		.concat(byteToHex((byte) (pages % 256)));
		
		return cmd;
	}

	// The first entry of the list is skipped
	public static String Write128EPSONWithData(ArrayList<String> data) {
		// With ["9","1","255"] the leading "9" is dropped and the result is "01ff".
		StringBuilder buff = new StringBuilder();
		
		for (int i = 1; i < data.size(); i++) {
			buff.append(byteToHex((byte)Integer.parseInt(data.get(i).trim())));
		}
		return buff.toString();
	}
	
	/**
	 * Only the low 16 bits of the long survive the byte casts. For example, 70000 gives
	 * 70000/256=273, cast to 0x11, and 70000%256=112, which is 0x70, so the command is "b61170".
	 */
	public static String SendXFERCmdWithValue(long cs) {
		String cmd = new String(byteToHex((byte)0xB6))
		.concat(byteToHex((byte) (cs / 256)))
		.concat(byteToHex((byte) (cs % 256)));
		return cmd;
	}
	
	public static String SendWriteFirmwareHeader_PPX(long page) {
		String cmd = new String(byteToHex((byte)0xFD))
		.concat(byteToHex((byte) (page / 256)))
		.concat(byteToHex((byte) (page % 256)));
		return cmd;
	}

	public static String PDCReadBlock130BytesEEROMFromPage_NewPPX(int pages) {
		String cmd = new String(byteToHex((byte)0xF6))
		.concat(byteToHex((byte) (pages / 256)))
		.concat(byteToHex((byte) (pages % 256)));
		return cmd;
	}
	
	public static String SendXFERCmdWithValue_PPX(long cs) {
		String cmd = new String(byteToHex((byte)0xFE))
		.concat(byteToHex((byte) (cs / 256)))
		.concat(byteToHex((byte) (cs % 256)));
		return cmd;
	}
	
	// St_Fw_Start: [CMD] [aH] [aL], where [aH] [aL] is the total number of blocks to be sent
	public static String SendWriteStFwStartCmd(long totalBlock) {
		String cmd = new String(byteToHex((byte)0xFB))
		.concat(byteToHex((byte) (totalBlock / 256)))
		.concat(byteToHex((byte) (totalBlock % 256)));
		return cmd;
	}
	
}
