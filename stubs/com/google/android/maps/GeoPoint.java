/*
 * Stand-in for the Google Maps v1 GeoPoint (no registry serves it): only the type is used, as a
 * field of ApplicationDatas.
 */
package com.google.android.maps;

public class GeoPoint {
}
