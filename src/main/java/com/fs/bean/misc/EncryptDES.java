/*
 * Implements single-block DES encryption with a fixed key and returns the ciphertext as uppercase
 * hex. The constructor runs the key schedule once, filling keyout with sixteen 48-bit round
 * subkeys that cypher reads by round number. DoEncrypt spreads an 8-byte block into a bit array,
 * applies the initial permutation, sixteen Feistel rounds through cypher and the final
 * permutation, then packs the bits back into bytes. The string encrypt methods cut the input bytes
 * into 8-byte blocks, zero-pad short ones and join the 16 hex digits of each block. Bits are held
 * one per int, taken least significant first within each byte.
 */
package com.fs.bean.misc;

import com.fs.dev.version.VersionAdapter;

public class EncryptDES extends VersionAdapter
{

	/**
	 * This fixed 8-byte key is fed to keySchedule, so every instance derives identical subkeys.
	 */
	private static byte[] desKey = { 'F', 'S', '-', 'D', 'E', 'S', 'K', 'Y' };

	/**
	 * The permutation tables hold 1-based bit positions, which is why every lookup below subtracts
	 * one.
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

	private static int[] expansion = { // E table
		32, 1, 2, 3, 4, 5, 4, 5,
		6, 7, 8, 9, 8, 9, 10, 11,
		12, 13, 12, 13, 14, 15, 16, 17,
		16, 17, 18, 19, 20, 21, 20, 21,
		22, 23, 24, 25, 24, 25, 26, 27,
		28, 29, 28, 29, 30, 31, 32, 1
	};

	private static int[] perm = { // P
		16, 7, 20, 21,
		29, 12, 28, 17,
		1, 15, 23, 26,
		5, 18, 31, 10,
		2, 8, 24, 14,
		32, 27, 3, 9,
		19, 13, 30, 6,
		22, 11, 4, 25
	};

	private static int[] keyPerm1 = { // PC-1
		57, 49, 41, 33, 25, 17, 9,
		1, 58, 50, 42, 34, 26, 18,
		10, 2, 59, 51, 43, 35, 27,
		19, 11, 3, 60, 52, 44, 36,
		63, 55, 47, 39, 31, 23, 15,
		7, 62, 54, 46, 38, 30, 22,
		14, 6, 61, 53, 45, 37, 29,
		21, 13, 5, 28, 20, 12, 4
	};

	private static int[] keyPerm2 = { // PC-2
		14, 17, 11, 24, 1, 5,
		3, 28, 15, 6, 21, 10,
		23, 19, 12, 4, 26, 8,
		16, 7, 27, 20, 13, 2,
		41, 52, 31, 37, 47, 55,
		30, 40, 51, 45, 33, 48,
		44, 49, 39, 56, 34, 53,
		46, 42, 50, 36, 29, 32
	};

	/**
	 * Gives the number of left rotations for each of the 16 rounds. They total 28, so each 28-bit
	 * key half has come full circle after round 16.
	 */
	private static int[] keyShifts = { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1 };

	/**
	 * Eight S-boxes, each a flat 4x16 table read at row*16+col, so every entry is a 4-bit value
	 * from 0 to 15.
	 */
	private static char[][] sBoxes = {
		{
			14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7,
			0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
			4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0,
			15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13
		},
		{
			15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10,
			3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
			0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15,
			13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9
		},
		{
			10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8,
			13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
			13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7,
			1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12
		},
		{
			7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15,
			13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
			10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4,
			3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14
		},
		{
			2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9,
			14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
			4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14,
			11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3
		},
		{
			12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11,
			10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
			9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6,
			4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13
		},
		{
			4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1,
			13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
			1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2,
			6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12
		},
		{
			13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7,
			1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
			7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8,
			2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11
		}
	};

	/**
	 * Rows are round numbers and columns are subkey bits; keySchedule is the only writer and
	 * cypher the only reader.
	 */
	private int[][] keyout;

	public EncryptDES()
	{
		// Round subkey bits (17 x 48), index 0 unused
		keyout = new int[17][48];
		keySchedule(desKey);
	}

	private void keySchedule(byte[] key)
	{
		int n;
		int i;
		int[] keyb = new int[64];
		int[] cd = new int[56];

		n = 0;
		for (i = 0; i < 8; i++)
		{
			for (int j = 0; j < 8; j++)
			{
				// Byte i's bit j goes to position 8i+j, least significant bit first; for example a
				// byte 0x05 yields 1,0,1,0,0,0,0,0.
				keyb[n++] = (key[i] >> j) & 1;
			}
		}

		for (i = 0; i < 56; i++)
		{
			// PC-1 keeps 56 of the 64 bits, dropping the eight positions it never lists. It orders
			// them into the C half (0-27) and the D half (28-55).
			cd[i] = keyb[(keyPerm1[i]) - 1];
		}

		for (int cnt = 1; cnt <= 16; cnt++)
		{
			for (int s = 0; s < keyShifts[cnt - 1]; s++)
			{
				// Rotates C and D left by one, each on its own: the first bit of each half is
				// saved, the rest shift down, and the saved bit goes back in at the end of its
				// half at index 27 or 55, so the halves never mix.
				int c0 = cd[0];
				int d0 = cd[28];
				for (i = 0; i < 27; i++)
				{
					cd[i] = cd[i + 1];
					cd[i + 28] = cd[i + 29];
				}
				cd[27] = c0;
				cd[55] = d0;
			}
			for (i = 0; i < 48; i++)
			{
				// PC-2 picks 48 of the 56 rotated bits as this round's subkey. cd keeps rotating
				// across rounds, so each subkey depends on all earlier shifts.
				keyout[cnt][i] = cd[(keyPerm2[i]) - 1];
			}
		}
	}

	private void cypher(int[] r, int cnt, int[] fout)
	{
		int n;
		int i;
		int j;

		int scnt;
		int[] expand = new int[48];
		int[] sout = new int[8];
		int[] pin = new int[32];
		int[][] b = new int[8][6];

		for (i = 0; i < 48; i++)
		{
			// The E table widens the 32-bit right half to 48 bits by repeating edge bits, so it
			// lines up with the 48-bit subkey.
			expand[i] = r[(expansion[i]) - 1];
		}

		n = 0;
		for (i = 0; i < 8; i++)
		{
			for (j = 0; j < 6; j++)
			{
				// XORs the expanded bits with the round subkey and groups the result into eight
				// 6-bit chunks, one per S-box.
				b[i][j] = (expand[n]) ^ keyout[cnt][n];
				n++;
			}
		}

		n = 0;
		for (scnt = 0; scnt < 8; scnt++)
		{
			// The outer two bits form the row and the inner four the column; for example bits
			// 0,1,1,0,1,1 give row 1, column 13, entry 29.
			int row = (b[scnt][0] << 1) + b[scnt][5];
			int col = (b[scnt][1] << 3) + (b[scnt][2] << 2) + (b[scnt][3] << 1) + b[scnt][4];
			sout[scnt] = sBoxes[scnt][row * 16 + col];

			for (i = 3; i >= 0; i--)
			{
				// Emits the 4-bit S-box output most significant bit first, subtracting each
				// emitted bit so the next shift sees only lower bits; for example 13 gives
				// 1,1,0,1.
				pin[n] = sout[scnt] >> i;
				sout[scnt] = sout[scnt] - ((pin[n++]) << i);
			}
		}

		for (i = 0; i < 32; i++)
		{
			fout[i] = pin[(perm[i]) - 1];
		}
	}

	public byte[] DoEncrypt(byte[] c)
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

		// The input must be at most 8 bytes or the copy throws; shorter input leaves the rest of
		// the block zero.
		System.arraycopy(c, 0, b, 0, c.length);

		n = 0;
		for (i = 0; i < 8; i++)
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

		for (int cnt = 1; cnt <= 16; cnt++)
		{
			cypher(r, cnt, fn);
			for (i = 0; i < 32; i++)
			{
				// This is the Feistel step: the new right half is the old left XOR f(old right),
				// and the new left is the old right. fn is computed from r before r is
				// overwritten.
				int j = r[i];
				r[i] = l[i] ^ fn[i];
				l[i] = j;
			}
		}

		// Swaps the halves once more, undoing the sixteenth round's exchange before the final
		// permutation.
		for (i = 0; i < 32; i++)
		{
			lr[i] = r[i];
			lr[i + 32] = l[i];
		}
		for (i = 0; i < 64; i++)
		{
			// Each entry of out is a single bit, 0 or 1, so out holds 64 bits rather than
			// ciphertext bytes.
			out[i] = (byte) (lr[(finalPerm[i]) - 1]);
		}

		for (i = 1; i <= 8; i++)
		{
			for (int j = 1; j <= 8; j++)
			{
				// Packs the bits back into b, reusing the input buffer. After eight shifts the old
				// byte has moved out, and out[8(i-1)] lands in the lowest bit, matching the
				// unpacking order.
				b[i - 1] = (byte) ((b[i - 1] << 1) | (0xFF & out[i * 8 - j]));
			}
		}
		return b;
	}

	private String encrypt(byte[] c)
	{
		return stringToHex(DoEncrypt(c));
	}

	/** encrypt a string.
	 *@param   encryptS, string to encrypt.
	 *@return  The encrypted string. */
	public String encrypt(String encryptS)
	{
		// Passes the char count as len, and encrypt(String,int) compares that value with the byte
		// count.
		return encrypt(encryptS, encryptS.length());
	}

	/** encrypt a string.
	 *@param   encryptS, string to encrypt.
	 *@param len - the encrypt's string length.
	 *@return  The encrypted string. */
	String encrypt(String encryptS, int len)
	{
		StringBuilder s = new StringBuilder();
		byte[] data = encryptS.getBytes();
		int l = data.length;
		int i;
		// For example, a 10-byte input with len 20 gives a block of 8, then a block of 2 padded
		// with zeros, then one more block from the second loop: 48 hex digits in all.
		for (i = 0; i < len && i < l; i += 8)
		{
			byte[] c = new byte[Math.min(8, l - i)];
			System.arraycopy(data, i, c, 0, c.length);
			s.append(encrypt(c));
		}

		for (; i < len; i += 8)
		{
			// Once the data runs out, each further 8-byte step up to len adds a block built from
			// empty input, which DoEncrypt zero-fills.
			s.append(encrypt(new byte[0]));
		}

		return s.toString();
	}

	public String stringToHex(byte[] b)
	{
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < b.length; i++)
		{
			// Masks to 0-255 so negative bytes print correctly, and pads single digits; for
			// example byte -6 becomes FA and byte 10 becomes 0A.
			int v = b[i] & 0xFF;
			if (v < 16)
			{
				buf.append('0');
			}
			buf.append(Integer.toHexString(v).toUpperCase());
		}
		return buf.toString();
	}

	public String fetchVersion()
	{
		StringBuilder buf = new StringBuilder();
		buf.append(super.fetchVersion());

		buf.append(EncryptDES.class);
		buf.append("=$Revision: 1.1 $\n");

		return buf.toString();
	}

}
