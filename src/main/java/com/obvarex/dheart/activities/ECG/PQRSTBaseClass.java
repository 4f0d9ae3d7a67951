/*
 * Loads the native pqrst-lib library on first use and exposes its pqrst function.
 */
package com.obvarex.dheart.activities.ECG;

public class PQRSTBaseClass
{
    //load shared lib pqrst-lib.so
    static
    {
        System.loadLibrary("pqrst-lib");
    }

    public native int[] pqrst(double[] leadII, double[] v5, double[] v2);
}
