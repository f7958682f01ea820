/*
 * Builds and themes an Activity that shows the easy access settings screen and picks its fragment
 * layout from the SenseVersion that EasySensorManager reports. onCreate sets up the theme, a
 * shared cached window background, the custom action bar and the fragments, and relayout then
 * places a pager fragment in the extension container sized for the current orientation. The static
 * switch methods swap backgrounds by orientation: a plain theme colour in landscape, otherwise a
 * theme texture if one exists. A theme change observer and a font scale check in onResume flag the
 * cached background as stale and trigger recreate().
 */
package com.htc.sense.easyaccessservice;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.b;
import com.htc.lib2.configuration.HtcWrapConfiguration;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;
import com.htc.sense.easyaccessservice.ui.sense6.SettingsPreferenceFragment60;
import com.htc.sense.easyaccessservice.ui.sense65.SettingsPreferenceFragment65;
import com.htc.sense.easyaccessservice.ui.sense65.ViewPagerFragment;
import com.htc.sense.easyaccessservice.ui.sense8.SettingsPreferenceFragment8;
import com.htc.sense.easyaccessservice.ui.sense8.ViewPagerFragment8;
import com.htc.sense.easyaccessservice.ui.sense81.SettingsPreferenceFragment81;
import com.htc.sense.easyaccessservice.ui.sense81.ViewPagerFragment81;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.ThemeUtil;

/**
 * Easy Access Setting activity
 */
public class EasyAccessSetting extends Activity {	
	private static final String TAG = "EasyAccessSetting";
	/**
	 * Layer id of the status bar layer (index 0) in the cached window background, used by
	 * setDrawableByLayerId to swap that layer later.
	 */
	private static int STATUS_BAR_BKG_ID = 999;
	/**
	 * Layer id of the action bar layer (index 1) in the same background.
	 */
	private static int ACTION_BAR_BKG_ID = 998;
	
	/**
	 * Built once in initActionBar and reused; it supplies the custom container that holds the back
	 * button, title and search item.
	 */
	private ActionBarExt mActionBarExt = null;
	private b mActionBarText = null;
    private ActionBarContainer mActionBarContainer = null;
    /**
     * Font scale recorded in onCreate after the font scale is applied; onResume compares the
     * current scale against it to decide whether to recreate.
     */
    private float mFontScale = 0F;
    /**
     * Set by the theme observer and cleared by onResume, which turns it into a recreate.
     */
    boolean mIsThemeChanged = false;

    // action bar
    
    /** Finds the framework action context bar view of the window, or null.
     */
    private static View getActionBarContextView(Context context, Window window) {
    	if (context == null) {
    		EASYLog.d(TAG, "getActionBarContextView> context is null");
    		return null;
    	}    	
    	if (window == null) {
    		EASYLog.d(TAG, "getActionBarContextView> window is null.");
    		return null;
    	}    	
    	if (context.getResources() == null) {
    		EASYLog.d(TAG, "getActionBarContextView> Resources is null.");
    		return null;
    	}
    	
    	// getIdentifier returns 0 when the framework has no such id, so the lookup below only runs
    	// for a positive id.
    	int resIdByName = context.getResources().getIdentifier("action_context_bar", "id", "android");
    	View actionBarContextView = null;
    	if (resIdByName > 0) {
    		actionBarContextView = window.findViewById(resIdByName);
    	}    	
    	return actionBarContextView;
    }
    
    
    /** Returns a copy of the theme's action bar texture, or null.
     */
    public static Drawable getActionBarThemeTextureDrawable(Context context) {
        // Takes the shared theme texture and returns a new instance built from its constant state,
        // so changing gravity or bounds does not touch the shared one.
        Drawable drawableTmp = HtcCommonUtil.getCommonThemeTexture(context, 2);
        
        Drawable drawableReturn = null;
        if (drawableTmp != null && drawableTmp.getConstantState() != null) {
            drawableReturn = drawableTmp.getConstantState().newDrawable();
            // TOP gravity anchors a bitmap texture to the top edge instead of stretching it to
            // fill the view vertically.
            if (drawableReturn instanceof BitmapDrawable) {
            	((BitmapDrawable)drawableReturn).setGravity(Gravity.TOP);
            }
        }
        return drawableReturn;
	}


	/** Finds the framework action bar view of the window, or null.
     * @return ActionBar View
     */
    private static View getActionBarView(Context context, Window window) {
    	if (context == null) {
    		EASYLog.d(TAG, "getActionBarView> context is null");
    		return null;
    	}    	
    	if (window == null) {
    		EASYLog.d(TAG, "getActionBarView> window is null.");
    		return null;
    	}    	
    	if (context.getResources() == null) {
    		EASYLog.d(TAG, "getActionBarView> Resources is null.");
    		return null;
    	}
    	
    	// Same lookup as for the context bar, using the framework "action_bar" id; a result of 0
    	// means not found and leaves the view null.
    	int resIdByName = context.getResources().getIdentifier("action_bar", "id", "android");
    	View actionBarView = null;
    	if (resIdByName > 0) {
    		actionBarView = window.findViewById(resIdByName);
    	}    	
    	return actionBarView;
    }
    
	/**
	 * get resource image id if exist, or return 0
	 * @return resource ID
	 */
	private static int getCommonSearchDrawableRes(Context context) {
		int resId = 0;
		if (context == null) {
			EASYLog.d(TAG, "getCommonSearchDrawableRes context is null!!");
		} else {
			// Looks the icon up in the "com.htc" resource package; 0 is returned when that package
			// or drawable does not exist.
			resId = context.getResources().getIdentifier("icon_btn_search_dark", "drawable", "com.htc");
			if (resId == 0) {
				EASYLog.d(TAG, "getCommonSearchDrawableRes resId is 0!!");
			} else {
				EASYLog.d(TAG, "getCommonSearchDrawableRes resId = " + resId);
			}
		}
		return resId;
	}

	/**
     * get resource string if exist, or return an empty string
     * @return String
     */
    private static String getCommonSearchStringRes(Context context) {
    	String tmpStr = "";
        if (context == null) {
        	EASYLog.d(TAG, "getCommonStringRes context is null!!");
        	return tmpStr;
        }
        // When the string is missing the empty string is returned, and initActionBar uses it as
        // the search item's content description.
        int resId = context.getResources().getIdentifier("va_search", "string", "com.htc");
        if (resId == 0) {
        	EASYLog.d(TAG, "getCommonStringRes resId is 0!!");
        } else {
        	tmpStr = context.getString(resId);
        	EASYLog.d(TAG, "getCommonStringRes resId = " + resId + "; tmpStr = " + tmpStr);
        }
        return tmpStr;
	}

    /**
     * Shared by all instances of this activity; the theme observer and onResume set it to null so
     * that the next call to getThemeAppBgDrawable rebuilds it.
     */
    static LayerDrawable sThemeAppBgDrawable = null;

	/** get theme application background, with ColorDrawable and TextureDrawable
     * @return LayerDrawable
     */
	public static LayerDrawable getThemeAppBgDrawable(Context context) {
    	EASYLog.v(TAG, "getThemeAppBgDrawable()>");
    	if (sThemeAppBgDrawable == null) {
    		EASYLog.v(TAG, "getThemeAppBgDrawable()> sThemeAppBgDrawable init!!");
            // Layers are drawn in array order: index 0 is the status bar colour, index 1 the
            // action bar colour, and index 2 the app background drawn on top.
            Drawable[] list = { getThemeColorDrawable(context), 
        			getThemeColorDrawable(context), 
                    ThemeUtil.getAppBkg(context)
        	};
        	sThemeAppBgDrawable = new LayerDrawable(list);
        	sThemeAppBgDrawable.setLayerInset(1, 0, 0, 0, 0);
        	// Insets the app background from the top by the action bar height; for example, with a
        	// height of 144 px it starts 144 px down, and the colour layers stay visible above it.
        	sThemeAppBgDrawable.setLayerInset(2, 0, ThemeUtil.getActionBarHeight(context), 0, 0);
        	
        	// Ids are set on the first two layers so the switch methods can replace them by id
        	// without knowing their index.
        	sThemeAppBgDrawable.setId(0, STATUS_BAR_BKG_ID);
        	sThemeAppBgDrawable.setId(1, ACTION_BAR_BKG_ID);
    	}
    	return sThemeAppBgDrawable;
    }

    public static ColorDrawable getThemeColorDrawable(Context context) {
    	// Returns a new instance on each call, so views and layers never share one colour
    	// drawable.
    	return new ColorDrawable(ThemeUtil.getMultiplyColor(context));
    }
    
    /** get theme resource texture drawable
     */
    public static Drawable getThemeTextureDrawable(Context context) {
        // Works like getActionBarThemeTextureDrawable, but takes the texture for the status bar
        // layer.
        Drawable drawableTmp = HtcCommonUtil.getCommonThemeTexture(context, 0);
        Drawable drawableReturn = null;
        if (drawableTmp != null && drawableTmp.getConstantState() != null) {
            drawableReturn = drawableTmp.getConstantState().newDrawable();
            if (drawableReturn instanceof BitmapDrawable) {
            	((BitmapDrawable)drawableReturn).setGravity(Gravity.TOP);
            }
        }
        return drawableReturn;
	}
	
	/**
	 * Does nothing if the window has no ActionBar; the extension and container are created only
	 * once, but the title and search views are added on each call.
	 */
	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar == null) return;
		
		if (mActionBarExt == null) {
			mActionBarExt = new ActionBarExt(this, actionBar);
		}
		
		// The back-up button is wired to onBackPressed, so it acts like the system back key.
		if (mActionBarContainer == null) {
			mActionBarContainer = mActionBarExt.getCustomContainer();
			mActionBarContainer.setBackUpEnabled(true);
			mActionBarContainer.setBackUpOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		
		// Puts the custom views into the layout.
		mActionBarText = new b(this);
		mActionBarContainer.addCenterView(mActionBarText);
		mActionBarText.setPrimaryText(getString(R.string.easy_access_title));

        // The icon and description come from resource lookups that may return 0 or the empty
        // string when the resources are missing.
        ActionBarItemView  searchactionbar = new ActionBarItemView(this);
        searchactionbar.setIcon(getCommonSearchDrawableRes(this));
		searchactionbar.setContentDescription(getCommonSearchStringRes(this));
		// Tapping starts the settings search intent action.
		searchactionbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent("com.htc.settings.action.SEARCH"));				
			}
		});
		mActionBarContainer.addRightView(searchactionbar);
	}
	
	/**
	 * Runs only for the Sense65, Sense8 and Sense81 versions and does nothing for any other value,
	 * including Sense6. In each case it loads a new pager fragment, passes it the selected button
	 * position, and sizes the container for the current orientation.
	 */
	private void relayout(SenseVersion version) {
		if (version == SenseVersion.Sense65) {
			EASYLog.v(TAG, "relayout() >>");
			// put the Fragment in the extension container and size it for the orientation
			LinearLayout extension = (LinearLayout)findViewById(R.id.settings_extension);
			// In landscape the extension runs horizontally and the container gets a fixed width
			// with full height; otherwise it runs vertically with full width and a fixed height.
			// For example, a dimension of 600 px gives 600×MATCH_PARENT in landscape and
			// MATCH_PARENT×600 in portrait.
			int orientation = getResources().getConfiguration().orientation;
			int layoutWidth = getResources().getDimensionPixelSize(R.dimen.settings_screen_extension_width);
			EASYLog.v(TAG, "relayout() >> orientation = " + orientation 
					+ "; layoutWidth = " + layoutWidth);
			FrameLayout fl = (FrameLayout)extension.findViewById(R.id.extension_screen_container);

			LinearLayout.LayoutParams params;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

				extension.setOrientation(LinearLayout.HORIZONTAL);
				
				params = new LinearLayout.LayoutParams(layoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				extension.setOrientation(LinearLayout.VERTICAL);
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutWidth);
			}
			
			ViewPagerFragment viewPagerFragment = new ViewPagerFragment();
			viewPagerFragment.setViewPagerFragment(this,  mSelectedButtonPosition);
			// commitAllowingStateLoss lets the replace go through even when this runs after the
			// state has been saved, such as during a configuration change.
			getFragmentManager().beginTransaction().replace(R.id.extension_screen_container, viewPagerFragment).commitAllowingStateLoss();

			extension.requestLayout();

			fl.setLayoutParams(params);
			fl.requestLayout();

			EASYLog.v(TAG, "relayout() <<");
		} else if (version == SenseVersion.Sense8) {
			EASYLog.v(TAG, "relayout() >>");
			// put the Fragment in the extension container and size it for the orientation
			LinearLayout extension = (LinearLayout)findViewById(R.id.settings_extension);
			int orientation = getResources().getConfiguration().orientation;
			int layoutWidth = getResources().getDimensionPixelSize(R.dimen.settings_screen_extension_width_8);
			EASYLog.v(TAG, "relayout() >> orientation = " + orientation 
					+ "; layoutWidth = " + layoutWidth);
			FrameLayout fl = (FrameLayout)extension.findViewById(R.id.extension_screen_container);

			LinearLayout.LayoutParams params;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				extension.setOrientation(LinearLayout.HORIZONTAL);
				params = new LinearLayout.LayoutParams(layoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				extension.setOrientation(LinearLayout.VERTICAL);
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutWidth);
			}

			ViewPagerFragment8 viewPagerFragment = new ViewPagerFragment8();
			viewPagerFragment.setViewPagerFragment(this,  mSelectedButtonPosition);
			getFragmentManager().beginTransaction().replace(R.id.extension_screen_container, viewPagerFragment).commitAllowingStateLoss();

			extension.requestLayout();
			fl.setLayoutParams(params);
			fl.requestLayout();

			EASYLog.v(TAG, "relayout() <<");
		} else if (version == SenseVersion.Sense81) {
			EASYLog.v(TAG, "relayout() >>");
			// put the Fragment in the extension container and size it for the orientation
			LinearLayout extension = (LinearLayout)findViewById(R.id.settings_extension);
			int orientation = getResources().getConfiguration().orientation;
			int layoutWidth = getResources().getDimensionPixelSize(R.dimen.settings_screen_extension_width_8);
			EASYLog.v(TAG, "relayout() >> orientation = " + orientation 
					+ "; layoutWidth = " + layoutWidth);
			FrameLayout fl = (FrameLayout)extension.findViewById(R.id.extension_screen_container);

			LinearLayout.LayoutParams params;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				extension.setOrientation(LinearLayout.HORIZONTAL);
				params = new LinearLayout.LayoutParams(layoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				extension.setOrientation(LinearLayout.VERTICAL);
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutWidth);
			}

			ViewPagerFragment81 viewPagerFragment = new ViewPagerFragment81();
			viewPagerFragment.setViewPagerFragment(this,  mSelectedButtonPosition);
			getFragmentManager().beginTransaction().replace(R.id.extension_screen_container, viewPagerFragment).commitAllowingStateLoss();

			extension.requestLayout();
			fl.setLayoutParams(params);
			fl.requestLayout();

			EASYLog.v(TAG, "relayout() <<");
		}
	}

	/**
	 * Skips the change when the context, the view or the configuration is missing. In landscape
	 * the context bar gets the plain colour; otherwise it gets the action bar texture, or the
	 * colour when there is no texture.
	 */
	public static void switchActionBarContextViewBkg(Context context, Window window) {
		View actionBarContextView = getActionBarContextView(context, window);
		if (context == null) {
    		EASYLog.d(TAG, "switchActionBarContextViewBkg> context is null");
    		return;
		}
		
		if (actionBarContextView == null) {
    		EASYLog.d(TAG, "switchActionBarContextViewBkg> not found actionbar view.");
    		return;
		}
		
		Configuration config = context.getResources().getConfiguration();
		if (config == null) {
    		EASYLog.d(TAG, "switchActionBarContextViewBkg> Configuration is null");
    		return;
		}
		
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			actionBarContextView.setBackground(getThemeColorDrawable(context));
		} else {
			Drawable drawable = getActionBarThemeTextureDrawable(context);
			if (drawable != null) {
				actionBarContextView.setBackground(drawable);
			} else {
				actionBarContextView.setBackground(getThemeColorDrawable(context));
			}
		}
	}
	
	/**
	 * Applies the same orientation rule as switchActionBarContextViewBkg, but to the framework
	 * action bar view.
	 */
	public static void switchActionBarViewBkg(Context context, Window window) {
		View actionBarView = getActionBarView(context, window);
		if (context == null) {
    		EASYLog.d(TAG, "switchActionBarBkg> context is null");
    		return;
		}
		
		if (actionBarView == null) {
    		EASYLog.d(TAG, "switchActionBarBkg> not found actionbar view.");
    		return;
		}
		
		Configuration config = context.getResources().getConfiguration();
		if (config == null) {
    		EASYLog.d(TAG, "switchActionBarBkg> Configuration is null");
    		return;
		}
		
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			actionBarView.setBackground(getThemeColorDrawable(context));
		} else {
			Drawable drawable = getActionBarThemeTextureDrawable(context);
			if (drawable != null) {
				actionBarView.setBackground(drawable);
			} else {
				actionBarView.setBackground(getThemeColorDrawable(context));
			}
		}
	}
	
	/**
	 * Builds the cached background first if needed, then replaces the action bar layer in place;
	 * anything already showing that LayerDrawable picks up the change.
	 */
	public static void switchActionBarWindowBkg(Context context) {
		LayerDrawable windowBkg = getThemeAppBgDrawable(context);
		if (context == null) {
    		EASYLog.d(TAG, "switchActionBarWindowBkg> context is null");
    		return;
		}
		
		if (windowBkg == null) {
    		EASYLog.d(TAG, "switchActionBarWindowBkg> windowBkg is null");
    		return;
		}
		
		Configuration config = context.getResources().getConfiguration();
		if (config == null) {
    		EASYLog.d(TAG, "switchActionBarWindowBkg> Configuration is null");
    		return;
		}
		
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			windowBkg.setDrawableByLayerId(ACTION_BAR_BKG_ID, getThemeColorDrawable(context));
		} else {
			Drawable drawable = getActionBarThemeTextureDrawable(context);
			if (drawable != null) {
				windowBkg.setDrawableByLayerId(ACTION_BAR_BKG_ID, drawable);
			} else {
				windowBkg.setDrawableByLayerId(ACTION_BAR_BKG_ID, getThemeColorDrawable(context));
			}
		}
	}
	
	/**
	 * Same as switchActionBarWindowBkg, but for the status bar layer, and in portrait it uses the
	 * general theme texture.
	 */
	public static void switchStatusBarWindowBkg(Context context) {
		LayerDrawable windowBkg = getThemeAppBgDrawable(context);
		if (context == null) {
    		EASYLog.d(TAG, "switchActionBarWindowBkg> context is null");
    		return;
		}
		
		if (windowBkg == null) {
    		EASYLog.d(TAG, "switchStatusBarWindowBkg> windowBkg is null");
    		return;
		}
		
		Configuration config = context.getResources().getConfiguration();
		if (config == null) {
    		EASYLog.d(TAG, "switchStatusBarWindowBkg> Configuration is null");
    		return;
		} else {
    		EASYLog.d(TAG, "switchStatusBarWindowBkg> init start");
		}
		
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			windowBkg.setDrawableByLayerId(STATUS_BAR_BKG_ID, getThemeColorDrawable(context));
		} else {
			Drawable drawable = getThemeTextureDrawable(context);
			if (drawable != null) {
				windowBkg.setDrawableByLayerId(STATUS_BAR_BKG_ID, drawable);
			} else {
				windowBkg.setDrawableByLayerId(STATUS_BAR_BKG_ID, getThemeColorDrawable(context));
			}
		}
	}
	
	/**
	 * On a configuration change the activity is not recreated, so shared resources and font scale
	 * are refreshed first. Then the window layers and action bar views are repainted, and relayout
	 * resizes the container for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		EASYLog.v(TAG, "onConfigurationChanged> ");
		
		HtcCommonUtil.updateCommonResConfiguration(this);
		// adapt HTC font scale
        try {
            HtcWrapConfiguration.applyHtcFontscale(this);
        } catch(RuntimeException e) {
            EASYLog.e(TAG, "applyHtcFontscale about HtcWrapConfiguration>" + e);
        }
		switchStatusBarWindowBkg(this);
		switchActionBarWindowBkg(this);
		
		// mContext is the application context set in onCreate, so these calls read its resources
		// and configuration.
		switchActionBarViewBkg(mContext, getWindow());
		switchActionBarContextViewBkg(mContext, getWindow());
		relayout(EasySensorManager.getSenseVersion(getApplicationContext()));
	}
	
	/**
	 * The theme is initialised and the observers registered before any theme drawable is built,
	 * and the window background is set before the switch calls change its layers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EASYLog.v(TAG, "onCreate()>");
        
        HtcCommonUtil.initTheme(this, 0);
        HtcCommonUtil.registerThemeChangeObserver(this, 0, mThemeChangedObserver);
        HtcCommonUtil.registerThemeChangeObserver(this, 1, mThemeChangedObserver);
        
        mContext = getApplicationContext();
        getWindow().setBackgroundDrawable(getThemeAppBgDrawable(this));
        
        // adapt HTC font scale
        try {
            HtcWrapConfiguration.applyHtcFontscale(this);
        } catch(RuntimeException e) {
            EASYLog.e(TAG, "applyHtcFontscale about HtcWrapConfiguration>" + e);
        }
        // Read after applyHtcFontscale so the stored value is the adjusted scale that onResume
        // compares against.
        mFontScale = getResources().getConfiguration().fontScale;
        
        initActionBar();
        
        // Called after setBackgroundDrawable with the same cached object, so the window shows the
        // swapped status bar and action bar layers.
        switchStatusBarWindowBkg(this);
        switchActionBarWindowBkg(this);
        
        // translucent status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        
        // Sense6 puts its fragment straight into the content root without a layout; the other
        // supported versions inflate settings_list and put their fragment in the left panel.
        SenseVersion version = EasySensorManager.getSenseVersion(getApplicationContext());
        if (version == SenseVersion.Sense6) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsPreferenceFragment60()).commit();
        } else if (version == SenseVersion.Sense65) {
        	setContentView(R.layout.settings_list);

        	getFragmentManager().beginTransaction()
        	.replace(R.id.settings_left_panel, new SettingsPreferenceFragment65()).commit();
        } else if (version == SenseVersion.Sense8) {
            setContentView(R.layout.settings_list);
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_left_panel, new SettingsPreferenceFragment8()).commit();
        } else if (version == SenseVersion.Sense81) {
            setContentView(R.layout.settings_list);
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_left_panel, new SettingsPreferenceFragment81()).commit();
        } else {
            EASYLog.w(TAG, "sense is wrong, so stop activity");
            finish();
        }
        
        // Fills the extension container that settings_list provides, for the versions that use it.
        relayout(version);
        
        EASYLog.v(TAG, "onCreate()<");
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EASYLog.v(TAG, "onDestroy()>");
		
		// Removes the observer for both types 0 and 1, matching the two registrations in onCreate.
		HtcCommonUtil.unregisterThemeChangeObserver(0, mThemeChangedObserver);
		HtcCommonUtil.unregisterThemeChangeObserver(1, mThemeChangedObserver);
	}
    
	/**
     * Drops the cached background and marks the theme as changed.
     */
    HtcCommonUtil.b mThemeChangedObserver = new HtcCommonUtil.b() {

        @Override
        public void onThemeChange(int type) {
        	EASYLog.v(TAG, "onThemeChange()> type = " + type);
            // Only types 0 and 1 count; the cache is dropped at once, but the recreate waits until
            // onResume sees the flag.
            if (type == 1 || type == 0) {
            	sThemeAppBgDrawable = null;
            	mIsThemeChanged  = true;
            }
        }
    };
    
    /**
     * Recreates the activity if the font scale has changed since onCreate or if the theme observer
     * set the flag, and repaints the action bar backgrounds on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EASYLog.v(TAG, "onResume()>");
        boolean isRecreate = false;
        
        // adapt HTC font scale
        try {
			// A RuntimeException from the check is logged and counts as no change.
			if (HtcWrapConfiguration.checkHtcFontscaleChanged(this, mFontScale)) {
				isRecreate = true;
			}
		} catch (RuntimeException e) {
			EASYLog.e(TAG, "checkHtcFontscaleChanged about HtcWrapConfiguration>" + e);
		}
        if (mIsThemeChanged) {
			isRecreate = true;
			mIsThemeChanged = false;
			// Clears the cache again so the recreated activity rebuilds its background from the
			// new theme.
			sThemeAppBgDrawable = null;
		}
        
        EASYLog.v(TAG, "onResume()> isRecreate = " + isRecreate);
        if (isRecreate) {
        	// The recreate is posted to the next animation frame rather than run inside onResume,
        	// after notifyChange has run on the application context.
        	getWindow().getDecorView().postOnAnimation(new Runnable() {
				
				@Override
				public void run() {
					EASYLog.v(TAG, "postOnAnimation()> ");
					HtcCommonUtil.notifyChange(mContext, 4);
					recreate();
				}
			});
        }
        
        // change action bar background when theme changes
        switchActionBarViewBkg(mContext, getWindow());
        // These run even when a recreate is pending, so the current frame still shows the right
        // colours.
        switchActionBarContextViewBkg(mContext, getWindow());
        EASYLog.v(TAG, "onResume()<");
    }
    
    /**
     * Position handed to each new pager fragment in relayout; a value set with setPosition takes
     * effect at the next relayout.
     */
    private int mSelectedButtonPosition = 1;
    public void setPosition(int id) {
		mSelectedButtonPosition = id;
	}
    
    /**
     * Application context set in onCreate; it stays null until then, and onConfigurationChanged
     * and onResume rely on it.
     */
    Context mContext = null;
}
