/*
 * Answers the settings search indexer by delegating to a search manager chosen once in onCreate
 * from the device's Sense version: Sense6, Sense65, Sense8 or Sense81. Each query method forwards
 * to that manager's matching getter. If no manager was created, the query instead returns an empty
 * MatrixCursor built with the contract's column set for that query. The projection argument is
 * ignored by all three queries.
 */
package com.htc.sense.easyaccessservice;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesContract;
import android.provider.SearchIndexablesProvider;

import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.ui.EasySettingsSearchManager;
import com.htc.sense.easyaccessservice.ui.sense6.Sense6SearchManager;
import com.htc.sense.easyaccessservice.ui.sense65.Sense65SearchIndexProvider;
import com.htc.sense.easyaccessservice.ui.sense8.EasySettingsSearchProvider8;
import com.htc.sense.easyaccessservice.ui.sense81.EasyIndexablesProvider81;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyAccessSearchIndexablesProvider extends SearchIndexablesProvider{
	/**
	 * Set only in onCreate, and left null when the Sense version matches none of the four
	 * supported versions; every query method checks for null before using it.
	 */
	private EasySettingsSearchManager mEasySettingMgr=null;
	@Override
	public boolean onCreate() {
		EASYLog.v("EasyAccessSearchIndexablesProvider", "onCreate() >>");
		EasySensorManager.SenseVersion currentSenseVersion = EasySensorManager.getSenseVersion(getContext());
        if(currentSenseVersion == EasySensorManager.SenseVersion.Sense6) {
        	mEasySettingMgr = new Sense6SearchManager(getContext());
        }else if(currentSenseVersion == EasySensorManager.SenseVersion.Sense65) {
        	mEasySettingMgr = new Sense65SearchIndexProvider(getContext());
        }else if(currentSenseVersion == EasySensorManager.SenseVersion.Sense8) {
        	mEasySettingMgr = new EasySettingsSearchProvider8(getContext());
        }else if(currentSenseVersion == EasySensorManager.SenseVersion.Sense81) {
        	mEasySettingMgr = new EasyIndexablesProvider81(getContext());
        }else {
        	EASYLog.e("EasyAccessSearchIndexablesProvider", "onCreate(): unknow SenseVersion, then Initial fail.");
        	// The manager is not created on this branch, so any later query falls through to its
        	// empty-cursor branch.
        	this.shutdown();
        }
		// Returns true even on the unknown-version branch; the query methods handle that case
		// through their null checks.
		return true;
	}
	
	/**
     * Returns the XML resources to index.
     */
	@Override
	public Cursor queryXmlResources(String[] projection) {
		EASYLog.v("EasyAccessSearchIndexablesProvider", "queryXmlResources()>>");
		Cursor result;
		if(mEasySettingMgr!=null) {
			result = mEasySettingMgr.getEasyXmlResources();
        }else { //null
        	EASYLog.w("EasyAccessSearchIndexablesProvider", "queryXmlResources(): mEasySettingMgr is null");
        	// An empty cursor with the standard XML-resource columns gives the indexer a
        	// well-formed result with zero rows instead of null.
        	result = new MatrixCursor(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS);
        }
        return result;
		
	}
	/**
     * Returns the raw data to index.
     */
	@Override
	public Cursor queryRawData(String[] projection) {
		EASYLog.v("EasyAccessSearchIndexablesProvider", "queryRawData()>>");
		Cursor result;
		if(mEasySettingMgr!=null) {
			result = mEasySettingMgr.getEasyRawData();
        }else { //null
        	EASYLog.w("EasyAccessSearchIndexablesProvider", "queryRawData(): mEasySettingMgr is null");
        	// Same fallback as for XML resources, but with the raw-data column set, so the count
        	// logged below is 0.
        	result = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        }
		EASYLog.v("EasyAccessSearchIndexablesProvider", "queryRawData(): count = "+result.getCount());
		return result;
	}
	
	/**
     * Returns the keys that must not be indexed.
     */
	@Override
	public Cursor queryNonIndexableKeys(String[] projection) {
		EASYLog.v("EasyAccessSearchIndexablesProvider", "queryNonIndexableKeys()>>");
		Cursor result;
		if(mEasySettingMgr!=null) {
			result = mEasySettingMgr.getEasyNonIndexableKeys();
        }else { //null
        	EASYLog.w("EasyAccessSearchIndexablesProvider", "queryNonIndexableKeys(): mEasySettingMgr is null");
        	// The empty cursor uses the non-indexable-keys columns, so the indexer sees no keys to
        	// exclude.
        	result = new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
        }
		EASYLog.v("EasyAccessSearchIndexablesProvider", "queryNonIndexableKeys(): count = "+result.getCount());
		return result;
	}

}
