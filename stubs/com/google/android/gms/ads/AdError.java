// Stand-in for Google Mobile Ads: an error the stand-in network never reports.
package com.google.android.gms.ads;

public class AdError {
}
