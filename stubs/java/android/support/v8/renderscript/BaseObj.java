/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript, shipped with the
 * Android build tools, never on a registry; RenderScript does not run off a device). Part of a
 * plain CPU stand-in: allocations hold ARGB pixels, scripts compiled from .rs files cannot run here
 * (their kernels copy input to output), the intrinsics used by the filters compute on the CPU.
 */
package android.support.v8.renderscript;

public class BaseObj {
}
