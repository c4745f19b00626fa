/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript, shipped with the
 * Android build tools, never on a registry; RenderScript does not run off a device). Part of a
 * plain CPU stand-in: allocations hold ARGB pixels, scripts compiled from .rs files cannot run here
 * (their kernels copy input to output), the intrinsics used by the filters compute on the CPU.
 */
package android.support.v8.renderscript;

public class Script {

    public static final class LaunchOptions {
    }

    public static final class FieldID {
    }

    public static final class KernelID {
    }

    protected final RenderScript mRS;

    Script(RenderScript rs) {
        mRS = rs;
    }

    protected FieldID createFieldID(int slot, Element e) {
        return new FieldID();
    }

    protected KernelID createKernelID(int slot, int sig, Element ein, Element eout) {
        return new KernelID();
    }

    /** The compiled kernel cannot run here: the output receives the input unchanged. */
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, LaunchOptions sc) {
        aout.copy2DRangeFrom(0, 0, ain.getType().getX(), ain.getType().getY(), ain, 0, 0);
    }

    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v) {
        forEach(slot, ain, aout, v, null);
    }

    public void invoke(int slot) {
    }

    public void setVar(int index, int v) {
    }

    public void setVar(int index, BaseObj o) {
    }

    public void destroy() {
    }
}
