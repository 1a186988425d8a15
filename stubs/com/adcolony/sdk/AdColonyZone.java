// Stand-in for AdColony's com.adcolony.sdk.AdColonyZone: named by the not-filled callback only.
package com.adcolony.sdk;

public class AdColonyZone {
}
