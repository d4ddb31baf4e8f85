/*
 * Subclasses the Play Services vision barcode Detector, leaving the operational check to the base
 * class's own implementation.
 */
package com.pelrator.trackmyad;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

public class CustomBarCodeDetector extends Detector<Barcode> {

    @Override
    public boolean isOperational() {
        return super.isOperational();
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        return null;
    }
}
