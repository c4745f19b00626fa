/*
 * Wraps a RenderScript compute script so Java code can run its per-pixel kernel over allocations
 * and obtain handles to its exported slots. Construction loads the script from a raw resource,
 * creates the Element descriptors used later for type checks, and fills Java-side defaults: a
 * three-component float weight vector and three 256-entry tables, one per colour channel. Callers
 * run the kernel through forEach_sepiaFilterKernel, which checks that input and output are both
 * four-unsigned-byte allocations of identical shape before dispatching to kernel slot 1. The
 * getFieldID_ and getKernelID_ methods return slot handles whose numbers repeat the constants at
 * the end of the class.
 */
package com.sohu.imageedit.filter;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.Float3;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;
import android.support.v8.renderscript.Type;

/**
 * Each instance is tied to the RenderScript context passed at construction, because the superclass
 * call and every Element below are built from that same rs. Use a new instance for a different
 * context.
 */
public class ScriptC_sepia extends ScriptC {
    /**
     * Resource base name of the script. The one-argument constructor writes the same literal
     * rather than reading this field, so renaming the raw resource means updating both places.
     */
    private static final String __rs_resource_name = "sepia";
    // Constructor
    public  ScriptC_sepia(RenderScript rs) {
        // Resolves the script's raw resource by name inside the application's own package and
        // delegates to the three-argument constructor. Resources.getIdentifier returns 0 when no
        // raw resource with that name exists, and that 0 is passed on unchanged as the id.
        this(rs,
                rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier("sepia", "raw", rs.getApplicationContext().getPackageName()));
    }

    /**
     * Loads the script from an explicit Resources and id, so callers can supply resources other
     * than the application's own. The body creates each Element before the defaults it accompanies
     * and creates __U8_4 last. The constructor must finish before any forEach call, so that
     * element is always ready when the checks need it.
     */
    public  ScriptC_sepia(RenderScript rs, Resources resources, int id) {
        // Java requires this call first. Everything below runs after the superclass has been given
        // rs, resources and id.
        super(rs, resources, id);
        // Float-triple element built from the same context as the script; it is created before the
        // luminosity default that has this shape.
        __F32_3 = Element.F32_3(rs);
        {
            // Java-side default of the weight vector. Its parts sum to 0.21 + 0.72 + 0.07 = 1.00,
            // so a weighted sum of a grey triple returns the same level. For example (100, 100,
            // 100) gives 21 + 72 + 7 = 100.
            luminosity = new Float3();
            luminosity.x = 0.21f;
            luminosity.y = 0.72f;
            luminosity.z = 0.07f;
        }

        // Unsigned-byte element, created just before the three 256-entry tables.
        __U8 = Element.U8(rs);
        {
            // One entry for each index 0 through 255, and all 256 are assigned below, so no slot
            // keeps Java's default 0. Indexing this Java array outside 0..255 throws
            // ArrayIndexOutOfBoundsException.
            sepiaRedLut = new short[256];
            // Although the array type is short, every value in all three tables lies in the range
            // -128..127. Keep edited entries inside that range to match the rest of the data.
            sepiaRedLut[0] = 24;
            sepiaRedLut[1] = 24;
            sepiaRedLut[2] = 25;
            sepiaRedLut[3] = 26;
            sepiaRedLut[4] = 27;
            sepiaRedLut[5] = 28;
            sepiaRedLut[6] = 29;
            sepiaRedLut[7] = 30;
            // Neighbouring indices can share a value; 7, 8 and 9 all hold 30. The table is
            // therefore not one-to-one, and a reverse lookup from value to index is ambiguous.
            sepiaRedLut[8] = 30;
            sepiaRedLut[9] = 30;
            sepiaRedLut[10] = 31;
            sepiaRedLut[11] = 32;
            sepiaRedLut[12] = 33;
            sepiaRedLut[13] = 34;
            sepiaRedLut[14] = 35;
            sepiaRedLut[15] = 36;
            sepiaRedLut[16] = 37;
            sepiaRedLut[17] = 37;
            sepiaRedLut[18] = 38;
            sepiaRedLut[19] = 38;
            sepiaRedLut[20] = 39;
            sepiaRedLut[21] = 40;
            sepiaRedLut[22] = 41;
            sepiaRedLut[23] = 42;
            sepiaRedLut[24] = 43;
            sepiaRedLut[25] = 43;
            sepiaRedLut[26] = 44;
            sepiaRedLut[27] = 45;
            sepiaRedLut[28] = 46;
            sepiaRedLut[29] = 47;
            sepiaRedLut[30] = 47;
            sepiaRedLut[31] = 48;
            sepiaRedLut[32] = 49;
            sepiaRedLut[33] = 50;
            sepiaRedLut[34] = 50;
            sepiaRedLut[35] = 51;
            sepiaRedLut[36] = 52;
            sepiaRedLut[37] = 53;
            sepiaRedLut[38] = 54;
            sepiaRedLut[39] = 55;
            sepiaRedLut[40] = 56;
            sepiaRedLut[41] = 57;
            sepiaRedLut[42] = 57;
            sepiaRedLut[43] = 58;
            sepiaRedLut[44] = 58;
            sepiaRedLut[45] = 59;
            sepiaRedLut[46] = 60;
            sepiaRedLut[47] = 61;
            sepiaRedLut[48] = 62;
            sepiaRedLut[49] = 63;
            sepiaRedLut[50] = 64;
            sepiaRedLut[51] = 64;
            sepiaRedLut[52] = 65;
            sepiaRedLut[53] = 66;
            sepiaRedLut[54] = 67;
            sepiaRedLut[55] = 68;
            sepiaRedLut[56] = 69;
            sepiaRedLut[57] = 70;
            sepiaRedLut[58] = 71;
            sepiaRedLut[59] = 71;
            sepiaRedLut[60] = 72;
            sepiaRedLut[61] = 72;
            sepiaRedLut[62] = 73;
            sepiaRedLut[63] = 74;
            sepiaRedLut[64] = 75;
            sepiaRedLut[65] = 76;
            sepiaRedLut[66] = 77;
            sepiaRedLut[67] = 78;
            sepiaRedLut[68] = 78;
            sepiaRedLut[69] = 79;
            sepiaRedLut[70] = 80;
            sepiaRedLut[71] = 81;
            sepiaRedLut[72] = 82;
            sepiaRedLut[73] = 83;
            sepiaRedLut[74] = 84;
            sepiaRedLut[75] = 85;
            sepiaRedLut[76] = 85;
            sepiaRedLut[77] = 86;
            sepiaRedLut[78] = 87;
            sepiaRedLut[79] = 88;
            sepiaRedLut[80] = 89;
            sepiaRedLut[81] = 89;
            sepiaRedLut[82] = 90;
            sepiaRedLut[83] = 91;
            sepiaRedLut[84] = 92;
            sepiaRedLut[85] = 93;
            sepiaRedLut[86] = 93;
            sepiaRedLut[87] = 94;
            sepiaRedLut[88] = 95;
            sepiaRedLut[89] = 96;
            sepiaRedLut[90] = 97;
            sepiaRedLut[91] = 97;
            sepiaRedLut[92] = 98;
            sepiaRedLut[93] = 99;
            sepiaRedLut[94] = 100;
            sepiaRedLut[95] = 101;
            sepiaRedLut[96] = 102;
            sepiaRedLut[97] = 102;
            sepiaRedLut[98] = 103;
            sepiaRedLut[99] = 104;
            sepiaRedLut[100] = 105;
            sepiaRedLut[101] = 106;
            sepiaRedLut[102] = 107;
            sepiaRedLut[103] = 108;
            sepiaRedLut[104] = 109;
            sepiaRedLut[105] = 109;
            sepiaRedLut[106] = 110;
            sepiaRedLut[107] = 111;
            sepiaRedLut[108] = 112;
            sepiaRedLut[109] = 113;
            sepiaRedLut[110] = 114;
            sepiaRedLut[111] = 115;
            sepiaRedLut[112] = 116;
            sepiaRedLut[113] = 117;
            sepiaRedLut[114] = 118;
            sepiaRedLut[115] = 118;
            sepiaRedLut[116] = 119;
            sepiaRedLut[117] = 120;
            sepiaRedLut[118] = 121;
            sepiaRedLut[119] = 122;
            sepiaRedLut[120] = 123;
            sepiaRedLut[121] = 124;
            sepiaRedLut[122] = 125;
            sepiaRedLut[123] = 126;
            sepiaRedLut[124] = 127;
            // From index 125 onward the red entries are negative. The sequence reaches 127 at
            // index 124, continues at -128 here, and rises toward -1 at index 255. As a result,
            // the raw signed values do not increase in index order across this point.
            sepiaRedLut[125] = -128;
            sepiaRedLut[126] = -127;
            sepiaRedLut[127] = -127;
            sepiaRedLut[128] = -126;
            sepiaRedLut[129] = -125;
            sepiaRedLut[130] = -124;
            sepiaRedLut[131] = -123;
            sepiaRedLut[132] = -122;
            sepiaRedLut[133] = -121;
            sepiaRedLut[134] = -120;
            sepiaRedLut[135] = -119;
            sepiaRedLut[136] = -118;
            sepiaRedLut[137] = -117;
            sepiaRedLut[138] = -116;
            sepiaRedLut[139] = -115;
            sepiaRedLut[140] = -114;
            sepiaRedLut[141] = -113;
            sepiaRedLut[142] = -112;
            sepiaRedLut[143] = -111;
            sepiaRedLut[144] = -110;
            sepiaRedLut[145] = -110;
            sepiaRedLut[146] = -109;
            sepiaRedLut[147] = -108;
            sepiaRedLut[148] = -107;
            sepiaRedLut[149] = -106;
            sepiaRedLut[150] = -105;
            sepiaRedLut[151] = -104;
            sepiaRedLut[152] = -103;
            sepiaRedLut[153] = -103;
            sepiaRedLut[154] = -102;
            sepiaRedLut[155] = -101;
            sepiaRedLut[156] = -100;
            sepiaRedLut[157] = -99;
            sepiaRedLut[158] = -98;
            sepiaRedLut[159] = -97;
            sepiaRedLut[160] = -96;
            sepiaRedLut[161] = -95;
            sepiaRedLut[162] = -94;
            sepiaRedLut[163] = -93;
            sepiaRedLut[164] = -92;
            sepiaRedLut[165] = -91;
            sepiaRedLut[166] = -90;
            sepiaRedLut[167] = -89;
            sepiaRedLut[168] = -88;
            sepiaRedLut[169] = -87;
            sepiaRedLut[170] = -86;
            sepiaRedLut[171] = -85;
            sepiaRedLut[172] = -84;
            sepiaRedLut[173] = -83;
            sepiaRedLut[174] = -82;
            sepiaRedLut[175] = -81;
            sepiaRedLut[176] = -80;
            sepiaRedLut[177] = -79;
            sepiaRedLut[178] = -78;
            sepiaRedLut[179] = -78;
            // The table steps by two here, from -78 at index 179 to -76 at index 180. The value
            // -77 appears nowhere in the red table, so not every value in the range is reachable.
            sepiaRedLut[180] = -76;
            sepiaRedLut[181] = -75;
            sepiaRedLut[182] = -74;
            sepiaRedLut[183] = -73;
            sepiaRedLut[184] = -72;
            sepiaRedLut[185] = -71;
            sepiaRedLut[186] = -70;
            sepiaRedLut[187] = -70;
            sepiaRedLut[188] = -69;
            sepiaRedLut[189] = -68;
            sepiaRedLut[190] = -67;
            sepiaRedLut[191] = -66;
            sepiaRedLut[192] = -65;
            sepiaRedLut[193] = -63;
            sepiaRedLut[194] = -62;
            sepiaRedLut[195] = -61;
            sepiaRedLut[196] = -61;
            sepiaRedLut[197] = -60;
            sepiaRedLut[198] = -59;
            sepiaRedLut[199] = -58;
            sepiaRedLut[200] = -57;
            sepiaRedLut[201] = -56;
            sepiaRedLut[202] = -55;
            sepiaRedLut[203] = -54;
            sepiaRedLut[204] = -53;
            sepiaRedLut[205] = -52;
            sepiaRedLut[206] = -51;
            sepiaRedLut[207] = -50;
            sepiaRedLut[208] = -49;
            sepiaRedLut[209] = -48;
            sepiaRedLut[210] = -47;
            sepiaRedLut[211] = -46;
            sepiaRedLut[212] = -45;
            sepiaRedLut[213] = -44;
            sepiaRedLut[214] = -43;
            sepiaRedLut[215] = -42;
            sepiaRedLut[216] = -41;
            sepiaRedLut[217] = -40;
            sepiaRedLut[218] = -39;
            sepiaRedLut[219] = -38;
            sepiaRedLut[220] = -37;
            sepiaRedLut[221] = -36;
            sepiaRedLut[222] = -35;
            sepiaRedLut[223] = -34;
            sepiaRedLut[224] = -33;
            sepiaRedLut[225] = -32;
            sepiaRedLut[226] = -31;
            sepiaRedLut[227] = -30;
            sepiaRedLut[228] = -29;
            sepiaRedLut[229] = -28;
            sepiaRedLut[230] = -27;
            sepiaRedLut[231] = -26;
            sepiaRedLut[232] = -25;
            sepiaRedLut[233] = -24;
            sepiaRedLut[234] = -23;
            sepiaRedLut[235] = -22;
            sepiaRedLut[236] = -21;
            sepiaRedLut[237] = -20;
            sepiaRedLut[238] = -19;
            sepiaRedLut[239] = -18;
            sepiaRedLut[240] = -17;
            sepiaRedLut[241] = -16;
            sepiaRedLut[242] = -15;
            sepiaRedLut[243] = -14;
            sepiaRedLut[244] = -13;
            sepiaRedLut[245] = -12;
            sepiaRedLut[246] = -11;
            sepiaRedLut[247] = -10;
            sepiaRedLut[248] = -9;
            sepiaRedLut[249] = -8;
            sepiaRedLut[250] = -7;
            sepiaRedLut[251] = -6;
            sepiaRedLut[252] = -5;
            sepiaRedLut[253] = -4;
            sepiaRedLut[254] = -3;
            // Last red entry. Index 255 is the highest value an 8-bit channel index can take, so
            // the table ends here.
            sepiaRedLut[255] = -1;
        }

        {
            // Green table, with the same layout and value range as the red one: 256 entries, every
            // index assigned, starting at 16 for index 0.
            sepiaGreenLut = new short[256];
            sepiaGreenLut[0] = 16;
            sepiaGreenLut[1] = 16;
            sepiaGreenLut[2] = 16;
            sepiaGreenLut[3] = 17;
            sepiaGreenLut[4] = 18;
            sepiaGreenLut[5] = 18;
            sepiaGreenLut[6] = 19;
            sepiaGreenLut[7] = 20;
            sepiaGreenLut[8] = 20;
            sepiaGreenLut[9] = 20;
            sepiaGreenLut[10] = 21;
            sepiaGreenLut[11] = 22;
            sepiaGreenLut[12] = 22;
            sepiaGreenLut[13] = 23;
            sepiaGreenLut[14] = 24;
            sepiaGreenLut[15] = 24;
            sepiaGreenLut[16] = 25;
            sepiaGreenLut[17] = 25;
            sepiaGreenLut[18] = 26;
            sepiaGreenLut[19] = 26;
            sepiaGreenLut[20] = 27;
            sepiaGreenLut[21] = 28;
            sepiaGreenLut[22] = 28;
            sepiaGreenLut[23] = 29;
            sepiaGreenLut[24] = 30;
            sepiaGreenLut[25] = 30;
            sepiaGreenLut[26] = 31;
            sepiaGreenLut[27] = 31;
            sepiaGreenLut[28] = 32;
            sepiaGreenLut[29] = 33;
            sepiaGreenLut[30] = 33;
            sepiaGreenLut[31] = 34;
            sepiaGreenLut[32] = 35;
            sepiaGreenLut[33] = 36;
            sepiaGreenLut[34] = 36;
            sepiaGreenLut[35] = 36;
            sepiaGreenLut[36] = 37;
            sepiaGreenLut[37] = 38;
            sepiaGreenLut[38] = 39;
            sepiaGreenLut[39] = 39;
            sepiaGreenLut[40] = 40;
            sepiaGreenLut[41] = 41;
            sepiaGreenLut[42] = 42;
            sepiaGreenLut[43] = 43;
            sepiaGreenLut[44] = 43;
            sepiaGreenLut[45] = 44;
            sepiaGreenLut[46] = 45;
            sepiaGreenLut[47] = 46;
            sepiaGreenLut[48] = 47;
            sepiaGreenLut[49] = 47;
            sepiaGreenLut[50] = 48;
            sepiaGreenLut[51] = 48;
            sepiaGreenLut[52] = 49;
            sepiaGreenLut[53] = 50;
            sepiaGreenLut[54] = 51;
            sepiaGreenLut[55] = 51;
            sepiaGreenLut[56] = 52;
            sepiaGreenLut[57] = 53;
            sepiaGreenLut[58] = 54;
            sepiaGreenLut[59] = 54;
            sepiaGreenLut[60] = 55;
            sepiaGreenLut[61] = 55;
            sepiaGreenLut[62] = 56;
            sepiaGreenLut[63] = 57;
            sepiaGreenLut[64] = 58;
            sepiaGreenLut[65] = 59;
            sepiaGreenLut[66] = 60;
            sepiaGreenLut[67] = 61;
            sepiaGreenLut[68] = 61;
            sepiaGreenLut[69] = 61;
            sepiaGreenLut[70] = 62;
            sepiaGreenLut[71] = 63;
            sepiaGreenLut[72] = 64;
            sepiaGreenLut[73] = 65;
            sepiaGreenLut[74] = 66;
            sepiaGreenLut[75] = 67;
            sepiaGreenLut[76] = 67;
            sepiaGreenLut[77] = 68;
            sepiaGreenLut[78] = 68;
            sepiaGreenLut[79] = 69;
            sepiaGreenLut[80] = 70;
            // Another two-step gap: index 80 holds 70 and index 81 holds 72, so 71 never occurs in
            // the green table.
            sepiaGreenLut[81] = 72;
            sepiaGreenLut[82] = 73;
            sepiaGreenLut[83] = 74;
            sepiaGreenLut[84] = 75;
            sepiaGreenLut[85] = 75;
            sepiaGreenLut[86] = 76;
            sepiaGreenLut[87] = 77;
            sepiaGreenLut[88] = 78;
            sepiaGreenLut[89] = 78;
            sepiaGreenLut[90] = 79;
            sepiaGreenLut[91] = 80;
            sepiaGreenLut[92] = 81;
            sepiaGreenLut[93] = 81;
            sepiaGreenLut[94] = 82;
            sepiaGreenLut[95] = 83;
            sepiaGreenLut[96] = 84;
            sepiaGreenLut[97] = 85;
            sepiaGreenLut[98] = 86;
            sepiaGreenLut[99] = 87;
            sepiaGreenLut[100] = 88;
            sepiaGreenLut[101] = 90;
            sepiaGreenLut[102] = 90;
            sepiaGreenLut[103] = 91;
            sepiaGreenLut[104] = 92;
            sepiaGreenLut[105] = 93;
            sepiaGreenLut[106] = 94;
            sepiaGreenLut[107] = 95;
            sepiaGreenLut[108] = 96;
            sepiaGreenLut[109] = 97;
            sepiaGreenLut[110] = 97;
            sepiaGreenLut[111] = 98;
            sepiaGreenLut[112] = 99;
            sepiaGreenLut[113] = 100;
            sepiaGreenLut[114] = 101;
            sepiaGreenLut[115] = 103;
            sepiaGreenLut[116] = 104;
            sepiaGreenLut[117] = 105;
            sepiaGreenLut[118] = 106;
            sepiaGreenLut[119] = 106;
            sepiaGreenLut[120] = 107;
            sepiaGreenLut[121] = 108;
            sepiaGreenLut[122] = 109;
            sepiaGreenLut[123] = 110;
            sepiaGreenLut[124] = 111;
            sepiaGreenLut[125] = 112;
            sepiaGreenLut[126] = 113;
            sepiaGreenLut[127] = 114;
            sepiaGreenLut[128] = 115;
            sepiaGreenLut[129] = 116;
            sepiaGreenLut[130] = 117;
            sepiaGreenLut[131] = 118;
            sepiaGreenLut[132] = 119;
            sepiaGreenLut[133] = 120;
            sepiaGreenLut[134] = 122;
            sepiaGreenLut[135] = 123;
            sepiaGreenLut[136] = 123;
            sepiaGreenLut[137] = 124;
            sepiaGreenLut[138] = 125;
            sepiaGreenLut[139] = 127;
            // Green switches from 127 to -128 at index 140, later than red's switch at 125. Any
            // code that treats the positive and negative runs separately needs a different split
            // point for each table.
            sepiaGreenLut[140] = -128;
            sepiaGreenLut[141] = -127;
            sepiaGreenLut[142] = -126;
            sepiaGreenLut[143] = -125;
            sepiaGreenLut[144] = -124;
            sepiaGreenLut[145] = -124;
            sepiaGreenLut[146] = -122;
            sepiaGreenLut[147] = -121;
            sepiaGreenLut[148] = -120;
            sepiaGreenLut[149] = -119;
            sepiaGreenLut[150] = -118;
            sepiaGreenLut[151] = -117;
            sepiaGreenLut[152] = -115;
            sepiaGreenLut[153] = -115;
            sepiaGreenLut[154] = -114;
            sepiaGreenLut[155] = -112;
            sepiaGreenLut[156] = -111;
            sepiaGreenLut[157] = -110;
            sepiaGreenLut[158] = -109;
            sepiaGreenLut[159] = -108;
            sepiaGreenLut[160] = -107;
            sepiaGreenLut[161] = -106;
            sepiaGreenLut[162] = -105;
            sepiaGreenLut[163] = -104;
            sepiaGreenLut[164] = -102;
            sepiaGreenLut[165] = -101;
            sepiaGreenLut[166] = -100;
            sepiaGreenLut[167] = -99;
            sepiaGreenLut[168] = -98;
            sepiaGreenLut[169] = -96;
            sepiaGreenLut[170] = -96;
            sepiaGreenLut[171] = -95;
            sepiaGreenLut[172] = -94;
            sepiaGreenLut[173] = -93;
            sepiaGreenLut[174] = -91;
            sepiaGreenLut[175] = -90;
            sepiaGreenLut[176] = -89;
            sepiaGreenLut[177] = -88;
            sepiaGreenLut[178] = -87;
            sepiaGreenLut[179] = -86;
            sepiaGreenLut[180] = -85;
            sepiaGreenLut[181] = -83;
            sepiaGreenLut[182] = -82;
            sepiaGreenLut[183] = -81;
            sepiaGreenLut[184] = -80;
            sepiaGreenLut[185] = -79;
            sepiaGreenLut[186] = -78;
            sepiaGreenLut[187] = -77;
            sepiaGreenLut[188] = -76;
            sepiaGreenLut[189] = -74;
            sepiaGreenLut[190] = -73;
            sepiaGreenLut[191] = -72;
            sepiaGreenLut[192] = -71;
            sepiaGreenLut[193] = -69;
            sepiaGreenLut[194] = -68;
            sepiaGreenLut[195] = -67;
            sepiaGreenLut[196] = -67;
            sepiaGreenLut[197] = -65;
            sepiaGreenLut[198] = -64;
            sepiaGreenLut[199] = -63;
            sepiaGreenLut[200] = -62;
            sepiaGreenLut[201] = -60;
            sepiaGreenLut[202] = -59;
            sepiaGreenLut[203] = -58;
            sepiaGreenLut[204] = -58;
            sepiaGreenLut[205] = -56;
            sepiaGreenLut[206] = -55;
            sepiaGreenLut[207] = -54;
            sepiaGreenLut[208] = -53;
            sepiaGreenLut[209] = -51;
            sepiaGreenLut[210] = -50;
            sepiaGreenLut[211] = -49;
            sepiaGreenLut[212] = -48;
            sepiaGreenLut[213] = -47;
            sepiaGreenLut[214] = -46;
            sepiaGreenLut[215] = -45;
            sepiaGreenLut[216] = -44;
            sepiaGreenLut[217] = -43;
            sepiaGreenLut[218] = -41;
            sepiaGreenLut[219] = -40;
            sepiaGreenLut[220] = -39;
            sepiaGreenLut[221] = -38;
            sepiaGreenLut[222] = -37;
            sepiaGreenLut[223] = -36;
            sepiaGreenLut[224] = -35;
            sepiaGreenLut[225] = -33;
            sepiaGreenLut[226] = -32;
            sepiaGreenLut[227] = -31;
            sepiaGreenLut[228] = -30;
            sepiaGreenLut[229] = -29;
            sepiaGreenLut[230] = -28;
            sepiaGreenLut[231] = -27;
            sepiaGreenLut[232] = -26;
            sepiaGreenLut[233] = -25;
            sepiaGreenLut[234] = -24;
            sepiaGreenLut[235] = -23;
            sepiaGreenLut[236] = -21;
            sepiaGreenLut[237] = -20;
            sepiaGreenLut[238] = -19;
            sepiaGreenLut[239] = -18;
            sepiaGreenLut[240] = -17;
            sepiaGreenLut[241] = -16;
            sepiaGreenLut[242] = -15;
            sepiaGreenLut[243] = -14;
            sepiaGreenLut[244] = -13;
            sepiaGreenLut[245] = -12;
            sepiaGreenLut[246] = -11;
            sepiaGreenLut[247] = -10;
            sepiaGreenLut[248] = -9;
            sepiaGreenLut[249] = -8;
            sepiaGreenLut[250] = -7;
            sepiaGreenLut[251] = -6;
            sepiaGreenLut[252] = -5;
            sepiaGreenLut[253] = -4;
            sepiaGreenLut[254] = -3;
            // Final green entry, -1 at index 255, the same as red's last entry.
            sepiaGreenLut[255] = -1;
        }

        {
            // Blue table with the same structure: 256 entries starting at 5 for index 0. Its
            // positive run is the longest of the three.
            sepiaBlueLut = new short[256];
            sepiaBlueLut[0] = 5;
            sepiaBlueLut[1] = 5;
            sepiaBlueLut[2] = 5;
            sepiaBlueLut[3] = 5;
            sepiaBlueLut[4] = 5;
            sepiaBlueLut[5] = 6;
            sepiaBlueLut[6] = 6;
            sepiaBlueLut[7] = 7;
            sepiaBlueLut[8] = 7;
            sepiaBlueLut[9] = 8;
            sepiaBlueLut[10] = 8;
            sepiaBlueLut[11] = 9;
            sepiaBlueLut[12] = 9;
            sepiaBlueLut[13] = 9;
            sepiaBlueLut[14] = 10;
            sepiaBlueLut[15] = 10;
            sepiaBlueLut[16] = 11;
            sepiaBlueLut[17] = 11;
            sepiaBlueLut[18] = 11;
            sepiaBlueLut[19] = 11;
            sepiaBlueLut[20] = 12;
            sepiaBlueLut[21] = 12;
            sepiaBlueLut[22] = 13;
            sepiaBlueLut[23] = 13;
            sepiaBlueLut[24] = 14;
            sepiaBlueLut[25] = 14;
            sepiaBlueLut[26] = 14;
            sepiaBlueLut[27] = 14;
            sepiaBlueLut[28] = 15;
            sepiaBlueLut[29] = 15;
            sepiaBlueLut[30] = 16;
            sepiaBlueLut[31] = 16;
            sepiaBlueLut[32] = 17;
            sepiaBlueLut[33] = 17;
            sepiaBlueLut[34] = 17;
            sepiaBlueLut[35] = 18;
            sepiaBlueLut[36] = 18;
            sepiaBlueLut[37] = 19;
            sepiaBlueLut[38] = 20;
            sepiaBlueLut[39] = 20;
            sepiaBlueLut[40] = 21;
            sepiaBlueLut[41] = 21;
            sepiaBlueLut[42] = 21;
            sepiaBlueLut[43] = 22;
            sepiaBlueLut[44] = 22;
            sepiaBlueLut[45] = 23;
            sepiaBlueLut[46] = 23;
            sepiaBlueLut[47] = 24;
            sepiaBlueLut[48] = 25;
            sepiaBlueLut[49] = 25;
            sepiaBlueLut[50] = 26;
            sepiaBlueLut[51] = 27;
            sepiaBlueLut[52] = 28;
            sepiaBlueLut[53] = 28;
            sepiaBlueLut[54] = 29;
            sepiaBlueLut[55] = 29;
            sepiaBlueLut[56] = 30;
            sepiaBlueLut[57] = 31;
            sepiaBlueLut[58] = 31;
            sepiaBlueLut[59] = 31;
            sepiaBlueLut[60] = 32;
            sepiaBlueLut[61] = 33;
            sepiaBlueLut[62] = 33;
            sepiaBlueLut[63] = 34;
            sepiaBlueLut[64] = 35;
            sepiaBlueLut[65] = 36;
            sepiaBlueLut[66] = 37;
            sepiaBlueLut[67] = 38;
            sepiaBlueLut[68] = 38;
            sepiaBlueLut[69] = 39;
            sepiaBlueLut[70] = 39;
            sepiaBlueLut[71] = 40;
            sepiaBlueLut[72] = 41;
            sepiaBlueLut[73] = 42;
            sepiaBlueLut[74] = 43;
            sepiaBlueLut[75] = 43;
            sepiaBlueLut[76] = 44;
            sepiaBlueLut[77] = 45;
            sepiaBlueLut[78] = 46;
            sepiaBlueLut[79] = 47;
            sepiaBlueLut[80] = 47;
            sepiaBlueLut[81] = 48;
            sepiaBlueLut[82] = 49;
            sepiaBlueLut[83] = 50;
            sepiaBlueLut[84] = 51;
            sepiaBlueLut[85] = 52;
            sepiaBlueLut[86] = 53;
            sepiaBlueLut[87] = 53;
            sepiaBlueLut[88] = 54;
            sepiaBlueLut[89] = 55;
            sepiaBlueLut[90] = 56;
            sepiaBlueLut[91] = 57;
            sepiaBlueLut[92] = 58;
            sepiaBlueLut[93] = 59;
            sepiaBlueLut[94] = 60;
            sepiaBlueLut[95] = 60;
            sepiaBlueLut[96] = 61;
            sepiaBlueLut[97] = 62;
            sepiaBlueLut[98] = 63;
            // Index 98 holds 63 and index 99 holds 65, so 64 does not occur in the blue table.
            sepiaBlueLut[99] = 65;
            sepiaBlueLut[100] = 66;
            sepiaBlueLut[101] = 67;
            sepiaBlueLut[102] = 67;
            sepiaBlueLut[103] = 68;
            sepiaBlueLut[104] = 69;
            sepiaBlueLut[105] = 70;
            sepiaBlueLut[106] = 72;
            sepiaBlueLut[107] = 73;
            sepiaBlueLut[108] = 74;
            sepiaBlueLut[109] = 75;
            sepiaBlueLut[110] = 75;
            sepiaBlueLut[111] = 76;
            sepiaBlueLut[112] = 78;
            sepiaBlueLut[113] = 79;
            sepiaBlueLut[114] = 80;
            sepiaBlueLut[115] = 81;
            sepiaBlueLut[116] = 82;
            sepiaBlueLut[117] = 83;
            sepiaBlueLut[118] = 84;
            sepiaBlueLut[119] = 85;
            sepiaBlueLut[120] = 86;
            sepiaBlueLut[121] = 87;
            sepiaBlueLut[122] = 88;
            sepiaBlueLut[123] = 90;
            sepiaBlueLut[124] = 91;
            sepiaBlueLut[125] = 92;
            sepiaBlueLut[126] = 93;
            sepiaBlueLut[127] = 93;
            sepiaBlueLut[128] = 95;
            sepiaBlueLut[129] = 97;
            sepiaBlueLut[130] = 98;
            sepiaBlueLut[131] = 99;
            sepiaBlueLut[132] = 100;
            sepiaBlueLut[133] = 101;
            sepiaBlueLut[134] = 102;
            sepiaBlueLut[135] = 104;
            sepiaBlueLut[136] = 104;
            sepiaBlueLut[137] = 106;
            sepiaBlueLut[138] = 107;
            sepiaBlueLut[139] = 108;
            sepiaBlueLut[140] = 109;
            sepiaBlueLut[141] = 111;
            sepiaBlueLut[142] = 112;
            sepiaBlueLut[143] = 114;
            sepiaBlueLut[144] = 115;
            sepiaBlueLut[145] = 115;
            sepiaBlueLut[146] = 117;
            sepiaBlueLut[147] = 118;
            sepiaBlueLut[148] = 120;
            sepiaBlueLut[149] = 121;
            sepiaBlueLut[150] = 122;
            sepiaBlueLut[151] = 123;
            sepiaBlueLut[152] = 124;
            sepiaBlueLut[153] = 125;
            sepiaBlueLut[154] = 127;
            // Blue's first negative entry is at index 155, compared with 140 for green and 125 for
            // red.
            sepiaBlueLut[155] = -128;
            sepiaBlueLut[156] = -127;
            sepiaBlueLut[157] = -125;
            sepiaBlueLut[158] = -124;
            sepiaBlueLut[159] = -123;
            sepiaBlueLut[160] = -121;
            sepiaBlueLut[161] = -120;
            sepiaBlueLut[162] = -119;
            sepiaBlueLut[163] = -118;
            sepiaBlueLut[164] = -117;
            sepiaBlueLut[165] = -115;
            sepiaBlueLut[166] = -114;
            sepiaBlueLut[167] = -112;
            sepiaBlueLut[168] = -111;
            sepiaBlueLut[169] = -109;
            sepiaBlueLut[170] = -109;
            sepiaBlueLut[171] = -107;
            sepiaBlueLut[172] = -106;
            sepiaBlueLut[173] = -105;
            sepiaBlueLut[174] = -103;
            sepiaBlueLut[175] = -102;
            sepiaBlueLut[176] = -100;
            sepiaBlueLut[177] = -99;
            sepiaBlueLut[178] = -97;
            sepiaBlueLut[179] = -97;
            sepiaBlueLut[180] = -95;
            sepiaBlueLut[181] = -94;
            sepiaBlueLut[182] = -92;
            sepiaBlueLut[183] = -91;
            sepiaBlueLut[184] = -89;
            sepiaBlueLut[185] = -88;
            sepiaBlueLut[186] = -87;
            sepiaBlueLut[187] = -86;
            sepiaBlueLut[188] = -84;
            sepiaBlueLut[189] = -83;
            sepiaBlueLut[190] = -82;
            sepiaBlueLut[191] = -80;
            sepiaBlueLut[192] = -79;
            sepiaBlueLut[193] = -78;
            sepiaBlueLut[194] = -76;
            sepiaBlueLut[195] = -75;
            sepiaBlueLut[196] = -74;
            sepiaBlueLut[197] = -72;
            sepiaBlueLut[198] = -71;
            sepiaBlueLut[199] = -70;
            sepiaBlueLut[200] = -68;
            sepiaBlueLut[201] = -67;
            sepiaBlueLut[202] = -65;
            sepiaBlueLut[203] = -64;
            sepiaBlueLut[204] = -63;
            sepiaBlueLut[205] = -62;
            sepiaBlueLut[206] = -60;
            sepiaBlueLut[207] = -59;
            sepiaBlueLut[208] = -58;
            sepiaBlueLut[209] = -56;
            sepiaBlueLut[210] = -55;
            sepiaBlueLut[211] = -53;
            sepiaBlueLut[212] = -52;
            sepiaBlueLut[213] = -51;
            sepiaBlueLut[214] = -50;
            sepiaBlueLut[215] = -49;
            sepiaBlueLut[216] = -47;
            sepiaBlueLut[217] = -46;
            sepiaBlueLut[218] = -45;
            sepiaBlueLut[219] = -43;
            sepiaBlueLut[220] = -42;
            sepiaBlueLut[221] = -41;
            sepiaBlueLut[222] = -40;
            sepiaBlueLut[223] = -38;
            sepiaBlueLut[224] = -37;
            sepiaBlueLut[225] = -36;
            sepiaBlueLut[226] = -35;
            sepiaBlueLut[227] = -33;
            sepiaBlueLut[228] = -32;
            sepiaBlueLut[229] = -31;
            sepiaBlueLut[230] = -30;
            sepiaBlueLut[231] = -29;
            sepiaBlueLut[232] = -27;
            sepiaBlueLut[233] = -26;
            sepiaBlueLut[234] = -25;
            sepiaBlueLut[235] = -24;
            sepiaBlueLut[236] = -22;
            sepiaBlueLut[237] = -21;
            sepiaBlueLut[238] = -20;
            sepiaBlueLut[239] = -19;
            sepiaBlueLut[240] = -18;
            sepiaBlueLut[241] = -17;
            sepiaBlueLut[242] = -15;
            sepiaBlueLut[243] = -14;
            sepiaBlueLut[244] = -13;
            sepiaBlueLut[245] = -12;
            sepiaBlueLut[246] = -11;
            sepiaBlueLut[247] = -10;
            sepiaBlueLut[248] = -9;
            sepiaBlueLut[249] = -8;
            sepiaBlueLut[250] = -7;
            sepiaBlueLut[251] = -6;
            sepiaBlueLut[252] = -5;
            sepiaBlueLut[253] = -4;
            sepiaBlueLut[254] = -3;
            // All three tables end on the same last three entries: -4 at 253, -3 at 254 and -1 at
            // 255.
            sepiaBlueLut[255] = -1;
        }

        // Four-unsigned-byte element. forEach_sepiaFilterKernel compares both allocations against
        // it, and because it is set inside the constructor, it is in place before that method can
        // be reached.
        __U8_4 = Element.U8_4(rs);
    }

    /**
     * Element descriptors, each built once in the constructor from the script's own RenderScript
     * context.
     */
    private Element __F32_3;
    private Element __U8;
    /**
     * Read only by the type checks in forEach_sepiaFilterKernel.
     */
    private Element __U8_4;
    private FieldPacker __rs_fp_F32_3;
    private FieldPacker __rs_fp_U8;
    /**
     * Java copy of the value at slot 0. Apart from the constructor, nothing shown assigns this
     * field, so get_luminosity yields the constructor defaults unless a caller has changed the
     * returned object.
     */
    private Float3 luminosity;

    /**
     * Returns the held Float3 itself rather than a copy, so setting x, y or z on the result
     * changes this object's field as well.
     */
    public Float3 get_luminosity() {
        return luminosity;
    }

    /**
     * Handle for slot 0, the same number as mExportVarIdx_luminosity; no Element is passed.
     */
    public  FieldID getFieldID_luminosity() {
        return createFieldID(0, null);
    }

    /**
     * Java copy of the slot 1 table, filled with 256 entries by the constructor.
     */
    private short[] sepiaRedLut;

    /**
     * Returns the array reference itself. A write through it changes this object's table and is
     * seen by every later call to this getter.
     */
    public short[] get_sepiaRedLut() {
        return sepiaRedLut;
    }

    /**
     * Handle for slot 1, the same number as mExportVarIdx_sepiaRedLut. Each getFieldID_ method
     * pairs a slot literal with a constant below, and the two must change together.
     */
    public  FieldID getFieldID_sepiaRedLut() {
        return createFieldID(1, null);
    }

    /**
     * Java copy of the slot 2 table.
     */
    private short[] sepiaGreenLut;

    /**
     * Returns the live array, not a copy, as with the red table.
     */
    public short[] get_sepiaGreenLut() {
        return sepiaGreenLut;
    }

    /**
     * Handle for slot 2, matching mExportVarIdx_sepiaGreenLut.
     */
    public  FieldID getFieldID_sepiaGreenLut() {
        return createFieldID(2, null);
    }

    /**
     * Java copy of the slot 3 table.
     */
    private short[] sepiaBlueLut;

    /**
     * Returns the live array, not a copy, as with the other tables.
     */
    public short[] get_sepiaBlueLut() {
        return sepiaBlueLut;
    }

    /**
     * Handle for slot 3, matching mExportVarIdx_sepiaBlueLut.
     */
    public  FieldID getFieldID_sepiaBlueLut() {
        return createFieldID(3, null);
    }

    /**
     * Handle for kernel slot 1, the same slot that forEach_sepiaFilterKernel dispatches to. The
     * second argument, 3, is passed to createKernelID unchanged.
     */
    public  KernelID getKernelID_sepiaFilterKernel() {
        return createKernelID(1, 3, null, null);
    }

    /**
     * Runs the kernel with no LaunchOptions. It delegates to the three-argument overload, so the
     * same type and dimension checks apply.
     */
    public  void forEach_sepiaFilterKernel(Allocation ain, Allocation aout) {
        forEach_sepiaFilterKernel(ain, aout, null);
    }

    /**
     * Every check runs before the launch, and a failed check throws RSRuntimeException before any
     * kernel work starts. Neither allocation may be null, because ain.getType() and aout.getType()
     * are called directly and would throw NullPointerException.
     */
    public  void forEach_sepiaFilterKernel(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // The input element must be compatible with the four-unsigned-byte element created in the
        // constructor. For example, an allocation of single bytes or of floats is rejected here.
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The output gets the same check separately. Both checks use the same message, so the
        // exception text does not say which side failed.
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // The shapes of the two allocations are compared field by field.
        Type t0, t1;
        t0 = ain.getType();
        t1 = aout.getType();
        // Shape must match on every axis, not just in total size. For example, a 640 by 480 input
        // and a 480 by 640 output both have a count of 307200 but fail the X comparison. Face and
        // mipmap flags must also agree, so an input without faces cannot be paired with an output
        // that has them.
        if (t0.getCount() != t1.getCount() ||
                t0.getX() != t1.getX() ||
                t0.getY() != t1.getY() ||
                t0.getZ() != t1.getZ() ||
                t0.hasFaces() != t1.hasFaces() ||
                t0.hasMipmaps() != t1.hasMipmaps()) {
            // Thrown before forEach is reached, so aout is left untouched when the shapes differ.
            throw new RSRuntimeException("Dimension mismatch between input and output parameters!");
        }
        // Dispatches kernel slot 1, matching mExportForEachIdx_sepiaFilterKernel, with no user
        // data. sc is forwarded as given, so from the two-argument overload it is null.
        forEach(1, ain, aout, null, sc);
    }

    /**
     * Slot numbers of the exported values, 0 to 3 in declaration order. The getFieldID_ methods
     * use the same numbers as literals rather than reading these constants.
     */
    private static final int mExportVarIdx_luminosity = 0;
    private static final int mExportVarIdx_sepiaRedLut = 1;
    private static final int mExportVarIdx_sepiaGreenLut = 2;
    private static final int mExportVarIdx_sepiaBlueLut = 3;
    /**
     * Kernel slot shared by getKernelID_sepiaFilterKernel and forEach_sepiaFilterKernel. The
     * literals in both methods repeat this value.
     */
    private static final int mExportForEachIdx_sepiaFilterKernel = 1;

}
