/*
 * Implements a three-key encrypt-decrypt-encrypt block cipher on top of EncryptDES and turns text
 * into the concatenated output of the inherited stringToHex for each block. The public string
 * encrypt methods cut text into chunks of at most 8 bytes. The private encrypt(byte[]) runs
 * DoEncrypt with key set 1, DoDecrypt with key set 2 and DoEncrypt with key set 3, and both Do
 * methods run 16 Feistel rounds through cypher. The permutation, expansion and S-box tables are
 * static and shared, while the three subkey arrays belong to each instance and are chosen by
 * keyMode. Block data is held as one bit per array slot rather than as packed words.
 */
package com.fs.bean.misc;

import com.fs.dev.Console;

import java.util.Arrays;

public class Encrypt3DES extends EncryptDES
{

	/**
	 * Source bit positions for the initial permutation, counted from 1: output bit i takes input
	 * bit initialPerm[i] - 1, so entry 58 at i = 0 reads inputb[57].
	 */
	private static int[] initialPerm = { // IP
		58, 50, 42, 34, 26, 18, 10, 2,
		60, 52, 44, 36, 28, 20, 12, 4,
		62, 54, 46, 38, 30, 22, 14, 6,
		64, 56, 48, 40, 32, 24, 16, 8,
		57, 49, 41, 33, 25, 17, 9, 1,
		59, 51, 43, 35, 27, 19, 11, 3,
		61, 53, 45, 37, 29, 21, 13, 5,
		63, 55, 47, 39, 31, 23, 15, 7
	};

	/**
	 * Inverse of initialPerm, applied the same 1-based way to the swapped halves after the last
	 * round.
	 */
	private static int[] finalPerm = { // IP-1
		40, 8, 48, 16, 56, 24, 64, 32,
		39, 7, 47, 15, 55, 23, 63, 31,
		38, 6, 46, 14, 54, 22, 62, 30,
		37, 5, 45, 13, 53, 21, 61, 29,
		36, 4, 44, 12, 52, 20, 60, 28,
		35, 3, 43, 11, 51, 19, 59, 27,
		34, 2, 42, 10, 50, 18, 58, 26,
		33, 1, 41, 9, 49, 17, 57, 25
	};

	/**
	 * Per-round subkey bits used when keyMode is 1; the row index is the round counter, so rows 1
	 * to 16 are read and row 0 is not read by this class.
	 */
	private int[][] keyout;
	/**
	 * Subkey bits for any keyMode other than 1 or 2, used by the final DoEncrypt(…, 3) in
	 * encrypt(byte[]).
	 */
	private int[][] keyout3;
	/**
	 * Subkey bits for keyMode 2, read by DoDecrypt in the middle step of encrypt(byte[]).
	 */
	private int[][] keyout2;


	/**
	 * Widens the 32-bit right half to 48 bits for cypher; values are 1-based and wrap at positions
	 * 1 and 32, so several input bits appear twice.
	 */
	private static int[] expansion = { // E table
		32, 1, 2, 3, 4, 5, 4, 5,
		6, 7, 8, 9, 8, 9, 10, 11,
		12, 13, 12, 13, 14, 15, 16, 17,
		16, 17, 18, 19, 20, 21, 20, 21,
		22, 23, 24, 25, 24, 25, 26, 27,
		28, 29, 28, 29, 30, 31, 32, 1
	};

	/**
	 * Eight substitution tables flattened to 64 entries each and read at row * 16 + col; slots the
	 * static block leaves unassigned keep Java's default char 0.
	 */
	private static char[][] sBoxes = new char[8][];

	/**
	 * Fills sBoxes once at class load by reusing the local sBox reference: each table is stored in
	 * sBoxes before a new 64-entry array is made for the next.
	 */
	static
	{
		char[] sBox = new char[64];
		sBox[0] = 14;
		sBox[1] = 4;
		sBox[2] = 13;
		sBox[3] = 1;
		sBox[4] = 2;
		sBox[5] = 15;
		sBox[6] = 11;
		sBox[7] = 8;
		sBox[8] = 3;
		sBox[9] = 10;
		sBox[10] = 6;
		sBox[11] = 12;
		sBox[12] = 5;
		sBox[13] = 9;
		sBox[15] = 7;
		sBox[17] = 15;
		sBox[18] = 7;
		sBox[19] = 4;
		sBox[20] = 14;
		sBox[21] = 2;
		sBox[22] = 13;
		sBox[23] = 1;
		sBox[24] = 10;
		sBox[25] = 6;
		sBox[26] = 12;
		sBox[27] = 11;
		sBox[28] = 9;
		sBox[29] = 5;
		sBox[30] = 3;
		sBox[31] = 8;
		sBox[32] = 4;
		sBox[33] = 1;
		sBox[34] = 14;
		sBox[35] = 8;
		sBox[36] = 13;
		sBox[37] = 6;
		sBox[38] = 2;
		sBox[39] = 11;
		sBox[40] = 15;
		sBox[41] = 12;
		sBox[42] = 9;
		sBox[43] = 7;
		sBox[44] = 3;
		sBox[45] = 10;
		sBox[46] = 5;
		sBox[48] = 15;
		sBox[49] = 12;
		sBox[50] = 8;
		sBox[51] = 2;
		sBox[52] = 4;
		sBox[53] = 9;
		sBox[54] = 1;
		sBox[55] = 7;
		sBox[56] = 5;
		sBox[57] = 11;
		sBox[58] = 3;
		sBox[59] = 14;
		sBox[60] = 10;
		sBox[62] = 6;
		sBox[63] = 13;
		sBoxes[0] = sBox;
		sBox = new char[64];
		sBox[0] = 15;
		sBox[1] = 1;
		sBox[2] = 8;
		sBox[3] = 14;
		sBox[4] = 6;
		sBox[5] = 11;
		sBox[6] = 3;
		sBox[7] = 4;
		sBox[8] = 9;
		sBox[9] = 7;
		sBox[10] = 2;
		sBox[11] = 13;
		sBox[12] = 12;
		sBox[14] = 5;
		sBox[15] = 10;
		sBox[16] = 3;
		sBox[17] = 13;
		sBox[18] = 4;
		sBox[19] = 7;
		sBox[20] = 15;
		sBox[21] = 2;
		sBox[22] = 8;
		sBox[23] = 14;
		sBox[24] = 12;
		sBox[26] = 1;
		sBox[27] = 10;
		sBox[28] = 6;
		sBox[29] = 9;
		sBox[30] = 11;
		sBox[31] = 5;
		sBox[33] = 14;
		sBox[34] = 7;
		sBox[35] = 11;
		sBox[36] = 10;
		sBox[37] = 4;
		sBox[38] = 13;
		sBox[39] = 1;
		sBox[40] = 5;
		sBox[41] = 8;
		sBox[42] = 12;
		sBox[43] = 6;
		sBox[44] = 9;
		sBox[45] = 3;
		sBox[46] = 2;
		sBox[47] = 15;
		sBox[48] = 13;
		sBox[49] = 8;
		sBox[50] = 10;
		sBox[51] = 1;
		sBox[52] = 3;
		sBox[53] = 15;
		sBox[54] = 4;
		sBox[55] = 2;
		sBox[56] = 11;
		sBox[57] = 6;
		sBox[58] = 7;
		sBox[59] = 12;
		sBox[61] = 5;
		sBox[62] = 14;
		sBox[63] = 9;
		sBoxes[1] = sBox;
		sBox = new char[64];
		sBox[0] = 10;
		sBox[2] = 9;
		sBox[3] = 14;
		sBox[4] = 6;
		sBox[5] = 3;
		sBox[6] = 15;
		sBox[7] = 5;
		sBox[8] = 1;
		sBox[9] = 13;
		sBox[10] = 12;
		sBox[11] = 7;
		sBox[12] = 11;
		sBox[13] = 4;
		sBox[14] = 2;
		sBox[15] = 8;
		sBox[16] = 13;
		sBox[17] = 7;
		sBox[19] = 9;
		sBox[20] = 3;
		sBox[21] = 4;
		sBox[22] = 6;
		sBox[23] = 10;
		sBox[24] = 2;
		sBox[25] = 8;
		sBox[26] = 5;
		sBox[27] = 14;
		sBox[28] = 12;
		sBox[29] = 11;
		sBox[30] = 15;
		sBox[31] = 1;
		sBox[32] = 13;
		sBox[33] = 6;
		sBox[34] = 4;
		sBox[35] = 9;
		sBox[36] = 8;
		sBox[37] = 15;
		sBox[38] = 3;
		sBox[40] = 11;
		sBox[41] = 1;
		sBox[42] = 2;
		sBox[43] = 12;
		sBox[44] = 5;
		sBox[45] = 10;
		sBox[46] = 14;
		sBox[47] = 7;
		sBox[48] = 1;
		sBox[49] = 10;
		sBox[50] = 13;
		sBox[52] = 6;
		sBox[53] = 9;
		sBox[54] = 8;
		sBox[55] = 7;
		sBox[56] = 4;
		sBox[57] = 15;
		sBox[58] = 14;
		sBox[59] = 3;
		sBox[60] = 11;
		sBox[61] = 5;
		sBox[62] = 2;
		sBox[63] = 12;
		sBoxes[2] = sBox;
		sBox = new char[64];
		sBox[0] = 7;
		sBox[1] = 13;
		sBox[2] = 14;
		sBox[3] = 3;
		sBox[5] = 6;
		sBox[6] = 9;
		sBox[7] = 10;
		sBox[8] = 1;
		sBox[9] = 2;
		sBox[10] = 8;
		sBox[11] = 5;
		sBox[12] = 11;
		sBox[13] = 12;
		sBox[14] = 4;
		sBox[15] = 15;
		sBox[16] = 13;
		sBox[17] = 8;
		sBox[18] = 11;
		sBox[19] = 5;
		sBox[20] = 6;
		sBox[21] = 15;
		sBox[23] = 3;
		sBox[24] = 4;
		sBox[25] = 7;
		sBox[26] = 2;
		sBox[27] = 12;
		sBox[28] = 1;
		sBox[29] = 10;
		sBox[30] = 14;
		sBox[31] = 9;
		sBox[32] = 10;
		sBox[33] = 6;
		sBox[34] = 9;
		sBox[36] = 12;
		sBox[37] = 11;
		sBox[38] = 7;
		sBox[39] = 13;
		sBox[40] = 15;
		sBox[41] = 1;
		sBox[42] = 3;
		sBox[43] = 14;
		sBox[44] = 5;
		sBox[45] = 2;
		sBox[46] = 8;
		sBox[47] = 4;
		sBox[48] = 3;
		sBox[49] = 15;
		sBox[51] = 6;
		sBox[52] = 10;
		sBox[53] = 1;
		sBox[54] = 13;
		sBox[55] = 8;
		sBox[56] = 9;
		sBox[57] = 4;
		sBox[58] = 5;
		sBox[59] = 11;
		sBox[60] = 12;
		sBox[61] = 7;
		sBox[62] = 2;
		sBox[63] = 14;
		sBoxes[3] = sBox;
		sBox = new char[64];
		sBox[0] = 2;
		sBox[1] = 12;
		sBox[2] = 4;
		sBox[3] = 1;
		sBox[4] = 7;
		sBox[5] = 10;
		sBox[6] = 11;
		sBox[7] = 6;
		sBox[8] = 8;
		sBox[9] = 5;
		sBox[10] = 3;
		sBox[11] = 15;
		sBox[12] = 13;
		sBox[14] = 14;
		sBox[15] = 9;
		sBox[16] = 14;
		sBox[17] = 11;
		sBox[18] = 2;
		sBox[19] = 12;
		sBox[20] = 4;
		sBox[21] = 7;
		sBox[22] = 13;
		sBox[23] = 1;
		sBox[24] = 5;
		sBox[26] = 15;
		sBox[27] = 10;
		sBox[28] = 3;
		sBox[29] = 9;
		sBox[30] = 8;
		sBox[31] = 6;
		sBox[32] = 4;
		sBox[33] = 2;
		sBox[34] = 1;
		sBox[35] = 11;
		sBox[36] = 10;
		sBox[37] = 13;
		sBox[38] = 7;
		sBox[39] = 8;
		sBox[40] = 15;
		sBox[41] = 9;
		sBox[42] = 12;
		sBox[43] = 5;
		sBox[44] = 6;
		sBox[45] = 3;
		sBox[47] = 14;
		sBox[48] = 11;
		sBox[49] = 8;
		sBox[50] = 12;
		sBox[51] = 7;
		sBox[52] = 1;
		sBox[53] = 14;
		sBox[54] = 2;
		sBox[55] = 13;
		sBox[56] = 6;
		sBox[57] = 15;
		sBox[59] = 9;
		sBox[60] = 10;
		sBox[61] = 4;
		sBox[62] = 5;
		sBox[63] = 3;
		sBoxes[4] = sBox;
		sBox = new char[64];
		sBox[0] = 12;
		sBox[1] = 1;
		sBox[2] = 10;
		sBox[3] = 15;
		sBox[4] = 9;
		sBox[5] = 2;
		sBox[6] = 6;
		sBox[7] = 8;
		sBox[9] = 13;
		sBox[10] = 3;
		sBox[11] = 4;
		sBox[12] = 14;
		sBox[13] = 7;
		sBox[14] = 5;
		sBox[15] = 11;
		sBox[16] = 10;
		sBox[17] = 15;
		sBox[18] = 4;
		sBox[19] = 2;
		sBox[20] = 7;
		sBox[21] = 12;
		sBox[22] = 9;
		sBox[23] = 5;
		sBox[24] = 6;
		sBox[25] = 1;
		sBox[26] = 13;
		sBox[27] = 14;
		sBox[29] = 11;
		sBox[30] = 3;
		sBox[31] = 8;
		sBox[32] = 9;
		sBox[33] = 14;
		sBox[34] = 15;
		sBox[35] = 5;
		sBox[36] = 2;
		sBox[37] = 8;
		sBox[38] = 12;
		sBox[39] = 3;
		sBox[40] = 7;
		sBox[42] = 4;
		sBox[43] = 10;
		sBox[44] = 1;
		sBox[45] = 13;
		sBox[46] = 11;
		sBox[47] = 6;
		sBox[48] = 4;
		sBox[49] = 3;
		sBox[50] = 2;
		sBox[51] = 12;
		sBox[52] = 9;
		sBox[53] = 5;
		sBox[54] = 15;
		sBox[55] = 10;
		sBox[56] = 11;
		sBox[57] = 14;
		sBox[58] = 1;
		sBox[59] = 7;
		sBox[60] = 6;
		sBox[62] = 8;
		sBox[63] = 13;
		sBoxes[5] = sBox;
		sBox = new char[64];
		sBox[0] = 4;
		sBox[1] = 11;
		sBox[2] = 2;
		sBox[3] = 14;
		sBox[4] = 15;
		sBox[6] = 8;
		sBox[7] = 13;
		sBox[8] = 3;
		sBox[9] = 12;
		sBox[10] = 9;
		sBox[11] = 7;
		sBox[12] = 5;
		sBox[13] = 10;
		sBox[14] = 6;
		sBox[15] = 1;
		sBox[16] = 13;
		sBox[18] = 11;
		sBox[19] = 7;
		sBox[20] = 4;
		sBox[21] = 9;
		sBox[22] = 1;
		sBox[23] = 10;
		sBox[24] = 14;
		sBox[25] = 3;
		sBox[26] = 5;
		sBox[27] = 12;
		sBox[28] = 2;
		sBox[29] = 15;
		sBox[30] = 8;
		sBox[31] = 6;
		sBox[32] = 1;
		sBox[33] = 4;
		sBox[34] = 11;
		sBox[35] = 13;
		sBox[36] = 12;
		sBox[37] = 3;
		sBox[38] = 7;
		sBox[39] = 14;
		sBox[40] = 10;
		sBox[41] = 15;
		sBox[42] = 6;
		sBox[43] = 8;
		sBox[45] = 5;
		sBox[46] = 9;
		sBox[47] = 2;
		sBox[48] = 6;
		sBox[49] = 11;
		sBox[50] = 13;
		sBox[51] = 8;
		sBox[52] = 1;
		sBox[53] = 4;
		sBox[54] = 10;
		sBox[55] = 7;
		sBox[56] = 9;
		sBox[57] = 5;
		sBox[59] = 15;
		sBox[60] = 14;
		sBox[61] = 2;
		sBox[62] = 3;
		sBox[63] = 12;
		sBoxes[6] = sBox;
		sBox = new char[64];
		sBox[0] = 13;
		sBox[1] = 2;
		sBox[2] = 8;
		sBox[3] = 4;
		sBox[4] = 6;
		sBox[5] = 15;
		sBox[6] = 11;
		sBox[7] = 1;
		sBox[8] = 10;
		sBox[9] = 9;
		sBox[10] = 3;
		sBox[11] = 14;
		sBox[12] = 5;
		sBox[14] = 12;
		sBox[15] = 7;
		sBox[16] = 1;
		sBox[17] = 15;
		sBox[18] = 13;
		sBox[19] = 8;
		sBox[20] = 10;
		sBox[21] = 3;
		sBox[22] = 7;
		sBox[23] = 4;
		sBox[24] = 12;
		sBox[25] = 5;
		sBox[26] = 6;
		sBox[27] = 11;
		sBox[29] = 14;
		sBox[30] = 9;
		sBox[31] = 2;
		sBox[32] = 7;
		sBox[33] = 11;
		sBox[34] = 4;
		sBox[35] = 1;
		sBox[36] = 9;
		sBox[37] = 12;
		sBox[38] = 14;
		sBox[39] = 2;
		sBox[41] = 6;
		sBox[42] = 10;
		sBox[43] = 13;
		sBox[44] = 15;
		sBox[45] = 3;
		sBox[46] = 5;
		sBox[47] = 8;
		sBox[48] = 2;
		sBox[49] = 1;
		sBox[50] = 14;
		sBox[51] = 7;
		sBox[52] = 4;
		sBox[53] = 10;
		sBox[54] = 8;
		sBox[55] = 13;
		sBox[56] = 15;
		sBox[57] = 12;
		sBox[58] = 9;
		sBox[60] = 3;
		sBox[61] = 5;
		sBox[62] = 6;
		sBox[63] = 11;
		sBoxes[7] = sBox;
	}

	/**
	 * Seventeen rows let the round counter 1 to 16 index rows directly, and 48 columns match the
	 * expanded half-block width in cypher.
	 */
	public Encrypt3DES()
	{
		// Round subkey bits (17 x 48) for key 1, key 3 and key 2; placeholder values
		keyout = new int[17][48];

		keyout3 = new int[17][48];

		keyout2 = new int[17][48];
	}

	/**
	 * Computes the round function for one half: r holds 32 bits as 0/1 ints, cnt picks the subkey
	 * row, keyMode picks the key array, and the 32 result bits are written into the caller's fout
	 * rather than returned. Expansion, key mixing, substitution and the P permutation run in that
	 * order, each feeding the next through local arrays.
	 */
	private void cypher(int[] r, int cnt, int[] fout, int keyMode)
	{
		int n;
		int i;
		int j;

		int scnt;
		int[] expand = new int[48];
		int[] sout = new int[8];
		int[] pin = new int[48];
		int[][] b = new int[8][6];

		// P permutation, 1-based like the static tables, applied to the 32 substitution output
		// bits.
		int[] perm = {
			16, 7, 20, 21,
			29, 12, 28, 17,
			1, 15, 23, 26,
			5, 18, 31, 10,
			2, 8, 24, 14,
			32, 27, 3, 9,
			19, 13, 30, 6,
			22, 11, 4, 25
		};

		for (i = 0; i < 48; i++)
		{
			expand[i] = r[(expansion[i]) - 1];
		}

		// n walks all 48 expanded bits across 8 groups of 6, so group i takes bits 6i to 6i + 5.
		n = 0;
		for (i = 0; i < 8; i++)
		{
			for (j = 0; j < 6; j++)
			{
				// keyMode 1 and 2 pick keyout and keyout2; every other value, 3 or otherwise,
				// falls through to keyout3.
				if (keyMode == 1)
				{
					// keyout[] only uses Key1
					b[i][j] = (expand[n]) ^ keyout[cnt][n];
				}
				else if (keyMode == 2)
				{
					// keyout2[] only uses Key2
					b[i][j] = (expand[n]) ^ keyout2[cnt][n];
				}
				else
				{
					// keyout3[] only uses Key3
					b[i][j] = (expand[n]) ^ keyout3[cnt][n];
				}

				n++;
			}
		}

		n = 0;
		for (scnt = 0; scnt < 8; scnt++)
		{
			// The group's outer bits form the 2-bit row and its inner four bits the column; for
			// bits 1,0,1,1,0,1 the row is 2 + 1 = 3 and the column 0 + 4 + 2 + 0 = 6, giving index
			// 3 * 16 + 6 = 54.
			int row = (b[scnt][0] << 1) + b[scnt][5];
			int col = (b[scnt][1] << 3) + (b[scnt][2] << 2) + (b[scnt][3] << 1) + b[scnt][4];
			sout[scnt] = sBoxes[scnt][row * 16 + col];

			// Splits the 4-bit table value into bits, most significant first, by shifting and
			// subtracting; 11 yields 1, 0, 1, 1 and leaves sout at 0.
			for (i = 3; i >= 0; i--)
			{
				pin[n] = sout[scnt] >> i;
				sout[scnt] = sout[scnt] - ((pin[n++]) << i);
			}
		}

		for (i = 0; i < 32; i++)
		{
			fout[i] = pin[(perm[i]) - 1];
		}
	}

	/**
	 * Runs the 16 rounds in reverse, from subkey row 16 down to 1, on the first 8 bytes of input,
	 * which must hold at least 8 bytes. The result is written back into input and that same array
	 * is returned, so the caller's bytes are overwritten.
	 */
	public byte[] DoDecrypt(byte input[], int keyMode)
	{
		int n;
		int i;

		byte[] out = new byte[64];
		int[] inputb = new int[64];
		int[] lr = new int[64];
		int[] l = new int[32];
		int[] r = new int[32];
		int[] fn = new int[32];

		n = 0;

		// Unpacks each byte least significant bit first, so bit k of byte i lands at inputb[8i +
		// k]; the mask keeps only that bit even for negative bytes.
		for (i = 0; i < 8; i += 1)
		{
			for (int j = 0; j < 8; j++)
			{
				inputb[n++] = (input[i] >> j) & 1;
			}
		}

		// After the initial permutation the first 32 bits form the left half and the rest the
		// right half.
		for (i = 0; i < 64; i++)
		{
			lr[i] = inputb[(initialPerm[i]) - 1];
			if (i < 32)
			{
				l[i] = lr[i];
			}
			else
			{
				r[i - 32] = lr[i];
			}
		}

		for (int cnt = 16; cnt > 0; cnt--)
		{
			cypher(r, cnt, fn, keyMode);
			for (i = 0; i < 32; i++)
			{
				// The old right half becomes the new left half, so it is saved before r[i] is
				// overwritten.
				int rtemp = r[i];
				// Together with intORint this gives XOR of two 0/1 values: 1 and 1 give 0, every
				// other pair gives their OR.
				if ((l[i] == 1) && (fn[i] == 1))
				{
					r[i] = 0;
				}
				else
				{
					r[i] = intORint(l[i], fn[i]);
				}
				l[i] = rtemp;
			}
		}
		// Halves are joined right then left, undoing the swap made by the last round, before the
		// final permutation.
		for (i = 0; i < 32; i++)
		{
			lr[i] = r[i];
			lr[i + 32] = l[i];
		}

		for (i = 0; i < 64; i++)
		{
			out[i] = (byte) (lr[(finalPerm[i]) - 1]);
		}

		// Packs 8 bits per byte: out[8i + 7] is shifted in first and out[8i] last, so each bit
		// returns to the position it was read from; the byte cast drops the old input bits as they
		// shift past bit 7.
		for (i = 1; i <= 8; i++)
		{
			for (int j = 1; j <= 8; j++)
			{
				input[i - 1] = (byte) ((input[i - 1] << 1) | (0xFF & out[i * 8 - j]));
			}
		}
		return input;
	}

	/**
	 * Encrypts one block with rounds 1 to 16 of the key array chosen by keyMode, returning a new
	 * 8-byte array and leaving c unchanged. Input shorter than 8 bytes is padded with zero bytes,
	 * so an empty array encrypts an all-zero block; more than 8 bytes makes arraycopy throw.
	 */
	public byte[] DoEncrypt(byte[] c, int keyMode)
	{
		int n;
		int i;
		byte[] out = new byte[64];
		int[] inputb = new int[64];
		int[] lr = new int[64];
		int[] l = new int[32];
		int[] r = new int[32];
		int[] fn = new int[32];
		byte[] b = new byte[8];

		System.arraycopy(c, 0, b, 0, c.length);
		for (i = c.length; i < 8; i++)
		{
			b[i] = 0;
		}

		n = 0;

		for (i = 0; i < 8; i += 1)
		{
			for (int j = 0; j < 8; j++)
			{
				inputb[n++] = (b[i] >> j) & 1;
			}
		}

		for (i = 0; i < 64; i++)
		{
			lr[i] = inputb[(initialPerm[i]) - 1];
			if (i < 32)
			{
				l[i] = lr[i];
			}
			else
			{
				r[i - 32] = lr[i];
			}
		}

		// Each round sets the new right half to left XOR f(right) and moves the old right half to
		// the left.
		for (int cnt = 1; cnt <= 16; cnt++)
		{
			cypher(r, cnt, fn, keyMode);
			for (i = 0; i < 32; i++)
			{
				int j = r[i];
				r[i] = l[i] ^ fn[i];
				l[i] = j;
			}
		}

		for (i = 0; i < 32; i++)
		{
			lr[i] = r[i];
			lr[i + 32] = l[i];
		}
		for (i = 0; i < 64; i++)
		{
			out[i] = (byte) (lr[(finalPerm[i]) - 1]);
		}

		// Packs the bits into b the same way DoDecrypt packs into input, reusing b because its
		// padded plaintext is no longer needed.
		for (i = 1; i <= 8; i++)
		{
			for (int j = 1; j <= 8; j++)
			{
				b[i - 1] = (byte) ((b[i - 1] << 1) | (0xFF & out[i * 8 - j]));
			}
		}
		return b;
	}

	/**
	 * Applies encrypt with key set 1, decrypt with key set 2, then encrypt with key set 3 to one
	 * chunk of at most 8 bytes. DoDecrypt rewrites the fresh array that DoEncrypt returned, so the
	 * caller's c is not altered.
	 */
	private String encrypt(byte[] c)
	{
		byte[] result = DoEncrypt(c, 1);
		result = DoDecrypt(result, 2);
		result = DoEncrypt(result, 3);
		return stringToHex(result);
	}

	/** encrypt a string.
	 *@param   encryptS, string to encrypt.
	 *@return  The encrypted string. */
	@Override
	public String encrypt(String encryptS)
	{
		// Works through the text 8 characters at a time; getBytes uses the platform default
		// charset, so a piece can exceed 8 bytes, and the inner loop then encrypts it as several
		// chunks. Example: 10 ASCII characters give pieces of 8 and 2 bytes, the second padded
		// with zeros, so two blocks are appended. Empty input returns an empty string.
		String s = "";
		int l = encryptS.length();
		for (int i = 0; i < l; i += 8)
		{
			int end = i + 8;
			if (end > l)
			{
				end = l;
			}
			String part = encryptS.substring(i, end);
			byte[] c = part.getBytes();
			for (int k = 0; k < c.length; k += 8)
			{
				s = s + encrypt(Arrays.copyOfRange(c, k, Math.min(k + 8, c.length)));
			}
		}
		return s;
	}


	/** encrypt a string.
	 *@param   encryptS, string to encrypt.
	 *@param len - the encrypt's string length.
	 *@return  The encrypted string. */
	@Override
	String encrypt(String encryptS, int len)
	{
		// Encrypts pieces while i is below both len and the text length, then appends the
		// encryption of an empty block for each further step of 8 up to len. Pieces are not cut at
		// len: len 5 with 8 characters still encrypts all 8.
		String s = "";
		int l = encryptS.length();
		int i;
		for (i = 0; i < len && i < l; i += 8)
		{
			int end = i + 8;
			if (end > l)
			{
				end = l;
			}
			String part = encryptS.substring(i, end);
			s = s + encrypt(part);
		}


		// Example: with len 20 and 10 characters, pieces at 0 and 8 are encrypted, the first loop
		// stops at 16 because 16 is not below 10, and this loop adds one empty-block encryption at
		// 16, three blocks in all.
		for (; i < len; i += 8)
		{
			s = s + encrypt(new byte[0]);
		}


		return s;
	}

	/**
	 * Returns 1 when either flag is exactly 1; any other value counts as 0.
	 */
	protected int intORint(int a, int b)
	{
		return (a == 1 || b == 1) ? 1 : 0;
	}

	@Override
	public String fetchVersion()
	{
		// Appends to the superclass's text this class's Class.toString form followed by a fixed
		// revision line ending in a newline.
		StringBuilder buf = new StringBuilder();
		buf.append(super.fetchVersion());

		buf.append(Encrypt3DES.class);
		buf.append("=$Revision: 1.2 $\n");

		return buf.toString();
	}

	public static void main(String[] args)
	{
		// Encrypts the first command-line argument with a fresh instance and prints it with its
		// result; with no arguments nothing is printed.
		if (args.length > 0)
		{
			String src = args[0];
			Encrypt3DES enc = new Encrypt3DES();
			String des = enc.encrypt(src);
			Console.out.println(src + " => " + des);
		}
	}

}
