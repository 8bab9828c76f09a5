// Stand-in for the ad service's AdRequest: the app only declares fields of it.
package com.google.android.gms.ads;

public class AdRequest {
}
