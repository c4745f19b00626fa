/*
 * Binds Java to a compiled script with two kernels. Each exported global has a setter that writes
 * the value into the script by slot index and keeps a Java copy for its getter. Two invoke methods
 * call script functions with no arguments, and two forEach methods check their allocations and
 * then launch a kernel by index. Nothing here enforces an order, so the caller must set the
 * globals and invoke the table builder before launching the matching kernel.
 */
package com.sohu.imageedit.filter;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;
import android.support.v8.renderscript.Type;

/**
 * Java side of the "instafix" script: a gamma pass and a histogram-stretch pass, each with its
 * source, size and lookup table set before its kernel runs over RGBA8 allocations.
 */
public class ScriptC_instafix extends ScriptC {
    private static final String __rs_resource_name = "instafix";
    // Constructor
    public  ScriptC_instafix(RenderScript rs) {
        // Resolves the raw resource named instafix in the application's package through the app
        // context; getIdentifier gives 0 when no such resource exists.
        this(rs,
             rs.getApplicationContext().getResources(),
             rs.getApplicationContext().getResources().getIdentifier("instafix", "raw", rs.getApplicationContext().getPackageName()));
    }

    public  ScriptC_instafix(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // The RGBA8 element that check compares both allocations against, built once per script.
        __U8_4 = Element.U8_4(rs);
    }

    private Element __U8_4;

    /**
     * Each slot index has to match the script's own order of exported globals, since setVar
     * addresses a global only by this number.
     */
    private final static int mExportVarIdx_gammaSource = 0;
    private Allocation mExportVar_gammaSource;
    public synchronized void set_gammaSource(Allocation v) {
        // The script's copy is written first, then the Java copy that the getter returns; the
        // getter never reads back from the script.
        setVar(mExportVarIdx_gammaSource, v);
        mExportVar_gammaSource = v;
    }

    public Allocation get_gammaSource() {
        return mExportVar_gammaSource;
    }

    private final static int mExportVarIdx_gammaWidth = 1;
    private int mExportVar_gammaWidth;
    public synchronized void set_gammaWidth(int v) {
        setVar(mExportVarIdx_gammaWidth, v);
        mExportVar_gammaWidth = v;
    }

    public int get_gammaWidth() {
        return mExportVar_gammaWidth;
    }

    private final static int mExportVarIdx_gammaHeight = 2;
    private int mExportVar_gammaHeight;
    public synchronized void set_gammaHeight(int v) {
        setVar(mExportVarIdx_gammaHeight, v);
        mExportVar_gammaHeight = v;
    }

    public int get_gammaHeight() {
        return mExportVar_gammaHeight;
    }

    private final static int mExportVarIdx_histogramSource = 3;
    private Allocation mExportVar_histogramSource;
    public synchronized void set_histogramSource(Allocation v) {
        setVar(mExportVarIdx_histogramSource, v);
        mExportVar_histogramSource = v;
    }

    public Allocation get_histogramSource() {
        return mExportVar_histogramSource;
    }

    private final static int mExportVarIdx_histogramWidth = 4;
    private int mExportVar_histogramWidth;
    public synchronized void set_histogramWidth(int v) {
        setVar(mExportVarIdx_histogramWidth, v);
        mExportVar_histogramWidth = v;
    }

    public int get_histogramWidth() {
        return mExportVar_histogramWidth;
    }

    private final static int mExportVarIdx_histogramHeight = 5;
    private int mExportVar_histogramHeight;
    public synchronized void set_histogramHeight(int v) {
        setVar(mExportVarIdx_histogramHeight, v);
        mExportVar_histogramHeight = v;
    }

    public int get_histogramHeight() {
        return mExportVar_histogramHeight;
    }

    private final static int mExportForEachIdx_gammaFilterKernel = 1;
    public void forEach_gammaFilterKernel(Allocation ain, Allocation aout) {
        forEach_gammaFilterKernel(ain, aout, null);
    }

    /**
     * A null LaunchOptions runs the kernel over the whole allocation; options can narrow the
     * range.
     */
    public void forEach_gammaFilterKernel(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        check(ain, aout);
        forEach(mExportForEachIdx_gammaFilterKernel, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_histogramFilterKernel = 2;
    public void forEach_histogramFilterKernel(Allocation ain, Allocation aout) {
        forEach_histogramFilterKernel(ain, aout, null);
    }

    public void forEach_histogramFilterKernel(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        check(ain, aout);
        forEach(mExportForEachIdx_histogramFilterKernel, ain, aout, null, sc);
    }

    private final static int mExportFuncIdx_createGammaLut = 0;
    /**
     * Calls the script function at export slot 0 with no arguments; it returns nothing to Java.
     */
    public void invoke_createGammaLut() {
        invoke(mExportFuncIdx_createGammaLut);
    }

    private final static int mExportFuncIdx_createHistogramLut = 1;
    public void invoke_createHistogramLut() {
        invoke(mExportFuncIdx_createHistogramLut);
    }

    /**
     * Both allocations must hold RGBA8 cells and match in total count, width and height. For
     * example, a 100x50 input and a 50x100 output share the count 5000 but differ in width, so the
     * dimension check throws.
     */
    private void check(Allocation ain, Allocation aout) {
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        if (t0.getCount() != t1.getCount() || t0.getX() != t1.getX() || t0.getY() != t1.getY()) {
            throw new RSRuntimeException("Dimension mismatch between input and output parameters!");
        }
    }
}
