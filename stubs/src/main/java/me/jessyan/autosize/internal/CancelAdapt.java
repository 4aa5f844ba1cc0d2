// Stand-in for AndroidAutoSize's CancelAdapt (not served by a registry; see README): the marker
// of a screen that AutoSize leaves at the system's density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
