// Stand-in for Google Play services' ConnectionResult: why a client did not connect (it always connects here).
package com.google.android.gms.common;

public class ConnectionResult {
}
