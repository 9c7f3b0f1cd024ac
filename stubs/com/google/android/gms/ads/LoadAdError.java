// Stand-in for Google Mobile Ads: a load error the stand-in network never reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
