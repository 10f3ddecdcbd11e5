// Stand-in for AndroidAutoSize: the marker that keeps an activity out of screen adaptation.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
