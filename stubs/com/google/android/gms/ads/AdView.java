// Stand-in for the ad service's AdView: the app only declares fields of it.
package com.google.android.gms.ads;

public class AdView {
}
