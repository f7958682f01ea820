/*
 * Tries to load a JNI library during class initialization and declares three native debug calls.
 * mEnableDebugBuffer becomes true only if the file at soPath exists and System.loadLibrary
 * succeeds. Callers should check that flag first, because calling an unbound native method throws
 * UnsatisfiedLinkError.
 */
package com.htc.sensorhub;

import com.htc.sense.easyaccessservice.util.EASYLog;

import java.io.File;

public class SensorHubInterface {
	private static final String TAG = "SensorHubInterface";
	public native static int[] dumpCallStack();
    public native static int[] dumpDebug();
    public native static int switchDebug(int[] enableStatus);
    public static String libName = "sensorhubinterface_jni";
    /**
     * libName must stay declared above this line, because static fields initialize in textual
     * order.
     */
    public static String soPath = "/system/lib/lib"+libName+".so";
    public static boolean mEnableDebugBuffer = false;
    static {
    	EASYLog.d(TAG,"System.loadLibrary");
		  try{
		        File nativeLibraryFile =new File(soPath);
		        if(nativeLibraryFile.exists()) {
		        	EASYLog.d(TAG,"System.loadLibrary + file exists");
		        	try{
		        		System.loadLibrary(libName);
		        		mEnableDebugBuffer = true;
		        	}catch(UnsatisfiedLinkError error){
		        		error.printStackTrace();
		        	}
		        }else{
		        	EASYLog.d(TAG,"System.loadLibrary + file don't exists");
		        }
		    } catch(Exception exception){
		        exception.printStackTrace();
		   }
    }

	
	
}
