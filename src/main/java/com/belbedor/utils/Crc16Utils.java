/*
 * Computes a 16-bit table-driven checksum over a byte array and returns it as a hex string. The
 * 256-entry table is filled once in the static initializer and only read afterwards.
 * computeChecksum folds each byte into a running value through the table, then hands the final
 * value to ByteUtils.intToBytes and FormatUtils.bytesToHex for encoding.
 */
package com.belbedor.utils;

import com.belbedor.device.ByteUtils;

public final class Crc16Utils {
	/**
	 * Indexed by the low 8 bits of (running value XOR input byte). Every entry is below 65536, so
	 * lookups keep the running value within 16 bits. The array is package-visible and mutable, so
	 * any write from elsewhere in the package changes every later checksum.
	 */
	static int[] crcTable = new int[256];

	static {
		// Entry 0 is zero, so a running value of zero combined with a zero byte stays zero; a
		// checksum over any run of zero bytes is therefore 0.
		crcTable[0] = 0;
		crcTable[1] = 49345;
		crcTable[2] = 49537;
		crcTable[3] = 320;
		crcTable[4] = 49921;
		crcTable[5] = 960;
		crcTable[6] = 640;
		crcTable[7] = 49729;
		crcTable[8] = 50689;
		crcTable[9] = 1728;
		crcTable[10] = 1920;
		crcTable[11] = 51009;
		crcTable[12] = 1280;
		crcTable[13] = 50625;
		crcTable[14] = 50305;
		crcTable[15] = 1088;
		crcTable[16] = 52225;
		crcTable[17] = 3264;
		crcTable[18] = 3456;
		crcTable[19] = 52545;
		crcTable[20] = 3840;
		crcTable[21] = 53185;
		crcTable[22] = 52865;
		crcTable[23] = 3648;
		crcTable[24] = 2560;
		crcTable[25] = 51905;
		crcTable[26] = 52097;
		crcTable[27] = 2880;
		crcTable[28] = 51457;
		crcTable[29] = 2496;
		crcTable[30] = 2176;
		crcTable[31] = 51265;
		crcTable[32] = 55297;
		crcTable[33] = 6336;
		crcTable[34] = 6528;
		crcTable[35] = 55617;
		crcTable[36] = 6912;
		crcTable[37] = 56257;
		crcTable[38] = 55937;
		crcTable[39] = 6720;
		crcTable[40] = 7680;
		crcTable[41] = 57025;
		crcTable[42] = 57217;
		crcTable[43] = 8000;
		crcTable[44] = 56577;
		crcTable[45] = 7616;
		crcTable[46] = 7296;
		crcTable[47] = 56385;
		crcTable[48] = 5120;
		crcTable[49] = 54465;
		crcTable[50] = 54657;
		crcTable[51] = 5440;
		crcTable[52] = 55041;
		crcTable[53] = 6080;
		crcTable[54] = 5760;
		crcTable[55] = 54849;
		crcTable[56] = 53761;
		crcTable[57] = 4800;
		crcTable[58] = 4992;
		crcTable[59] = 54081;
		crcTable[60] = 4352;
		crcTable[61] = 53697;
		crcTable[62] = 53377;
		crcTable[63] = 4160;
		crcTable[64] = 61441;
		crcTable[65] = 12480;
		crcTable[66] = 12672;
		crcTable[67] = 61761;
		crcTable[68] = 13056;
		crcTable[69] = 62401;
		crcTable[70] = 62081;
		crcTable[71] = 12864;
		crcTable[72] = 13824;
		crcTable[73] = 63169;
		crcTable[74] = 63361;
		crcTable[75] = 14144;
		crcTable[76] = 62721;
		crcTable[77] = 13760;
		crcTable[78] = 13440;
		crcTable[79] = 62529;
		crcTable[80] = 15360;
		crcTable[81] = 64705;
		crcTable[82] = 64897;
		crcTable[83] = 15680;
		crcTable[84] = 65281;
		crcTable[85] = 16320;
		crcTable[86] = 16000;
		crcTable[87] = 65089;
		crcTable[88] = 64001;
		crcTable[89] = 15040;
		crcTable[90] = 15232;
		crcTable[91] = 64321;
		crcTable[92] = 14592;
		crcTable[93] = 63937;
		crcTable[94] = 63617;
		crcTable[95] = 14400;
		crcTable[96] = 10240;
		crcTable[97] = 59585;
		crcTable[98] = 59777;
		crcTable[99] = 10560;
		crcTable[100] = 60161;
		crcTable[101] = 11200;
		crcTable[102] = 10880;
		crcTable[103] = 59969;
		crcTable[104] = 60929;
		crcTable[105] = 11968;
		crcTable[106] = 12160;
		crcTable[107] = 61249;
		crcTable[108] = 11520;
		crcTable[109] = 60865;
		crcTable[110] = 60545;
		crcTable[111] = 11328;
		crcTable[112] = 58369;
		crcTable[113] = 9408;
		crcTable[114] = 9600;
		crcTable[115] = 58689;
		crcTable[116] = 9984;
		crcTable[117] = 59329;
		crcTable[118] = 59009;
		crcTable[119] = 9792;
		crcTable[120] = 8704;
		crcTable[121] = 58049;
		crcTable[122] = 58241;
		crcTable[123] = 9024;
		crcTable[124] = 57601;
		crcTable[125] = 8640;
		crcTable[126] = 8320;
		crcTable[127] = 57409;
		crcTable[128] = 40961;
		crcTable[129] = 24768;
		crcTable[130] = 24960;
		crcTable[131] = 41281;
		crcTable[132] = 25344;
		crcTable[133] = 41921;
		crcTable[134] = 41601;
		crcTable[135] = 25152;
		crcTable[136] = 26112;
		crcTable[137] = 42689;
		crcTable[138] = 42881;
		crcTable[139] = 26432;
		crcTable[140] = 42241;
		crcTable[141] = 26048;
		crcTable[142] = 25728;
		crcTable[143] = 42049;
		crcTable[144] = 27648;
		crcTable[145] = 44225;
		crcTable[146] = 44417;
		crcTable[147] = 27968;
		crcTable[148] = 44801;
		crcTable[149] = 28608;
		crcTable[150] = 28288;
		crcTable[151] = 44609;
		crcTable[152] = 43521;
		crcTable[153] = 27328;
		crcTable[154] = 27520;
		crcTable[155] = 43841;
		crcTable[156] = 26880;
		crcTable[157] = 43457;
		crcTable[158] = 43137;
		crcTable[159] = 26688;
		crcTable[160] = 30720;
		crcTable[161] = 47297;
		crcTable[162] = 47489;
		crcTable[163] = 31040;
		crcTable[164] = 47873;
		crcTable[165] = 31680;
		crcTable[166] = 31360;
		crcTable[167] = 47681;
		crcTable[168] = 48641;
		crcTable[169] = 32448;
		crcTable[170] = 32640;
		crcTable[171] = 48961;
		crcTable[172] = 32000;
		crcTable[173] = 48577;
		crcTable[174] = 48257;
		crcTable[175] = 31808;
		crcTable[176] = 46081;
		crcTable[177] = 29888;
		crcTable[178] = 30080;
		crcTable[179] = 46401;
		crcTable[180] = 30464;
		crcTable[181] = 47041;
		crcTable[182] = 46721;
		crcTable[183] = 30272;
		crcTable[184] = 29184;
		crcTable[185] = 45761;
		crcTable[186] = 45953;
		crcTable[187] = 29504;
		crcTable[188] = 45313;
		crcTable[189] = 29120;
		crcTable[190] = 28800;
		crcTable[191] = 45121;
		crcTable[192] = 20480;
		crcTable[193] = 37057;
		crcTable[194] = 37249;
		crcTable[195] = 20800;
		crcTable[196] = 37633;
		crcTable[197] = 21440;
		crcTable[198] = 21120;
		crcTable[199] = 37441;
		crcTable[200] = 38401;
		crcTable[201] = 22208;
		crcTable[202] = 22400;
		crcTable[203] = 38721;
		crcTable[204] = 21760;
		crcTable[205] = 38337;
		crcTable[206] = 38017;
		crcTable[207] = 21568;
		crcTable[208] = 39937;
		crcTable[209] = 23744;
		crcTable[210] = 23936;
		crcTable[211] = 40257;
		crcTable[212] = 24320;
		crcTable[213] = 40897;
		crcTable[214] = 40577;
		crcTable[215] = 24128;
		crcTable[216] = 23040;
		crcTable[217] = 39617;
		crcTable[218] = 39809;
		crcTable[219] = 23360;
		crcTable[220] = 39169;
		crcTable[221] = 22976;
		crcTable[222] = 22656;
		crcTable[223] = 38977;
		crcTable[224] = 34817;
		crcTable[225] = 18624;
		crcTable[226] = 18816;
		crcTable[227] = 35137;
		crcTable[228] = 19200;
		crcTable[229] = 35777;
		crcTable[230] = 35457;
		crcTable[231] = 19008;
		crcTable[232] = 19968;
		crcTable[233] = 36545;
		crcTable[234] = 36737;
		crcTable[235] = 20288;
		crcTable[236] = 36097;
		crcTable[237] = 19904;
		crcTable[238] = 19584;
		crcTable[239] = 35905;
		crcTable[240] = 17408;
		crcTable[241] = 33985;
		crcTable[242] = 34177;
		crcTable[243] = 17728;
		crcTable[244] = 34561;
		crcTable[245] = 18368;
		crcTable[246] = 18048;
		crcTable[247] = 34369;
		crcTable[248] = 33281;
		crcTable[249] = 17088;
		crcTable[250] = 17280;
		crcTable[251] = 33601;
		crcTable[252] = 16640;
		crcTable[253] = 33217;
		crcTable[254] = 32897;
		crcTable[255] = 16448;
	}

	/**
	 * Starts from 0 with no final XOR, so an empty array yields the two-byte encoding of 0. A null
	 * array throws NullPointerException in the for-each loop.
	 */
	public static String computeChecksum(byte[] values)
	{
		int i = 0;
		// Each b is a signed byte and sign-extends when XORed with i, but the & 0xFF mask drops
		// the extended bits, so the index stays in 0..255; e.g. b = -1 with i = 0 gives index 255.
		for(byte b : values)
		{
			// The >>> operator binds tighter than ^, so this is table entry XOR (i >>> 8): the old
			// high byte moves down and the entry supplies the rest. E.g. input {1} from i = 0:
			// index 1, entry 49345, i >>> 8 = 0, result 49345.
			int j = crcTable[((i ^ b) & 0xFF)] ^ i >>> 8;
			i = j;
		}
		// Only the bits ByteUtils.intToBytes keeps for length 2, in its byte order, reach the hex
		// string.
		return FormatUtils.bytesToHex(ByteUtils.intToBytes(i, 2));
	}

}
