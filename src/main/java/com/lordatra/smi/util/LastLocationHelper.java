package com.lordatra.smi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LastLocationHelper {

		private static long decodeKey;
		private static char[] encodedChars;
		static void initStrings(){
			encodedChars = new char[]{};
			decodeKey = -285039371439027196L;
		}
		// Decodes length characters of the table starting at offset, keyed by key.
		private static String decodeString(char key, int offset, int length){
			if (encodedChars.length == 0) return ""; // emptied data: strings read as ""
			char[] m = new char[length];
			int i = 0;
			while(i<length){
				m[i]=(char)(encodedChars[offset+i]^i*decodeKey^key);
				i = i+1;
			}
			return new String(m);
		}
		static {
			initStrings();
			decodeString('\0', 238, 6).intern();
		}
		private static boolean primaryProviderEnabled=false;
		
		private static boolean secondaryProviderEnabled=false;

		@SuppressLint("MissingPermission")
		public static SmiLocation getLastLocation(Context context) {
		
			if (context == null) {
				return null;
			}
			
			LocationManager locationManager;
			try{
				locationManager = (LocationManager) context.getSystemService(decodeString('\uf7e7', 0, 8).intern());
			
			} catch (Exception ex) {
				decodeString('\0', 8, 41).intern();
				return null;
			}
		
		
			// exceptions will be thrown if provider is not permitted.
			try{
				primaryProviderEnabled=locationManager.isProviderEnabled(decodeString('!', 49, 3).intern());
			}
			
			catch (Exception ex){
			
				decodeString('\0', 52, 30).intern();
			}
			try{
				secondaryProviderEnabled=locationManager.isProviderEnabled(decodeString('\ufcc1', 82, 7).intern());
			}
			
			catch (Exception ex){
			
				decodeString('\u8c8f', 89, 36).intern();
				if(!primaryProviderEnabled&& !secondaryProviderEnabled){
					return null;
				}
			
			}
		
			Location primaryLocation = null;
			if (primaryProviderEnabled) {
				try {
					primaryLocation = locationManager.getLastKnownLocation(decodeString('!', 49, 3).intern());
				} catch (Exception ex) {
					decodeString('\u9e3c', 125, 29).intern();
				}
			}
		
			Location secondaryLocation = null;
			if (secondaryProviderEnabled) {
				try {
					secondaryLocation = locationManager.getLastKnownLocation(decodeString('\ufcc1', 82, 7).intern());
				} catch (Exception ex) {
					decodeString('\0', 154, 33).intern();
				}
			}
		
			// Prefer the location with the smaller accuracy radius when both are known
			Location location = (primaryLocation != null && secondaryLocation != null) ? (primaryLocation.getAccuracy() > secondaryLocation.getAccuracy()) ? secondaryLocation : primaryLocation : (primaryLocation == null) ? (secondaryLocation != null ? secondaryLocation : null) : primaryLocation;
		
			if (location != null) {
				try {
					SmiLocation smiLocation = SmiLocation.getInstance();
					smiLocation.setLatitude(location.getLatitude());
					smiLocation.setLongitude(location.getLongitude());
					return smiLocation;
				} catch (Exception ex) {
				}
				decodeString('\u3295', 187, 17).intern();
			}
					else{
						decodeString('\uf54e', 204, 34).intern();
					}
		
			return null;
		}
	}
