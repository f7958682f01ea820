/*
 * Drives the HTC gesture motion sensor from secure settings by watching six gesture setting keys,
 * keeping a bit mask of the gestures to re-register on resume, and writing the active mask to the
 * sensor hub's sysfs node before each registration. The constructor builds the sensor buffer, the
 * quick-tips helper and the gesture action object, and registers one shared observer on all six
 * keys. A change to any key is mapped to one gesture bit, which is added to or removed from the
 * resume mask through getResumeRegVal and setResumeRegVal. On resume, onResumeRegister takes that
 * mask, adjusts the screen-timeout bit and passes it to onRegister, which writes it to the file
 * and then hands it to the base class. doDestroy removes the observer and tears down the helpers.
 */
package com.htc.sense.easyaccessservice.easy.sense81;

import android.content.Context;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.net.Uri;
import android.provider.Settings;

import com.htc.sense.easyaccessservice.easy.EasyCoverStateReceiver;
import com.htc.sense.easyaccessservice.easy.EasyManager;
import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.easy.EasySensorBuffer;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.ui.EasyAccessGestureHintManager;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class EasySensorManager81 extends EasySensorManager {
   /**
    * Created in the constructor and passed to the gesture action object; getSensorBuffer returns
    * this same instance.
    */
   private EasySensorBuffer mSensorBuffer = null;
   private EasyQuickTipsUtil mQuickTipsUtil = null;
   /**
    * When true, onResumeRegister skips registration; doPauseRegister resets it to false.
    */
   private boolean isResumeException = false;

   /**
    * Built with a null Handler, so onChange is not posted to a Handler and runs on the thread that
    * delivers the notification, not necessarily the main thread.
    */
   private final ContentObserver mSettingChangeObserver = new ContentObserver(null) {
      @Override
      public void onChange(boolean selfChange, Uri uri) {
         if(uri == null) {
            EASYLog.e("EasySensorManager81", "settingChangeObserver onChange() :URI is null ");
         } else {
            boolean isEnable = false;
            // For a URI made by Settings.Secure.getUriFor, the last path segment is the setting
            // key itself, e.g. HTC_SWIPE_UP_ACTION, which the chain below compares against.
            String optionSetting = uri.getLastPathSegment();
            EASYLog.d("EasySensorManager81", "settingChangeObserver uri = " + uri.toString() + "SettingOption = " + optionSetting);
            EasySensorManager.GestureAttribute gestureType = EasySensorManager.GestureAttribute.None;
            if("HTC_DOUBLE_TAP_ACTION".equals(optionSetting)) {
               // A gesture counts as on only when the stored value is exactly 1; if the key is
               // unset, the device default from AccFlagReader is used instead.
               if(SettingsUtil.SecureSettings.getInt(EasySensorManager81.this.getContext().getContentResolver(), optionSetting, AccFlagReader.readHtcDoubleTapDefaultValue(false)) == 1) {
                  isEnable = true;
               }

               gestureType = EasySensorManager.GestureAttribute.GESTURE_DOUBLE_TAP;
            } else if("HTC_SWIPE_UP_ACTION".equals(optionSetting)) {
               if(SettingsUtil.SecureSettings.getInt(EasySensorManager81.this.getContext().getContentResolver(), optionSetting, AccFlagReader.readHtcSwipeUpDefaultValue(false)) == 1) {
                  isEnable = true;
               }

               gestureType = EasySensorManager.GestureAttribute.GESTURE_SLIDE_UP;
            } else if("HTC_SWIPE_RIGHT_ACTION".equals(optionSetting)) {
               if(SettingsUtil.SecureSettings.getInt(EasySensorManager81.this.getContext().getContentResolver(), optionSetting, AccFlagReader.readHtcSwipeRightDefaultValue(false)) == 1) {
                  isEnable = true;
               }

               gestureType = EasySensorManager.GestureAttribute.GESTURE_SLIDE_RIGHT;
            } else if("HTC_SWIPE_LEFT_ACTION".equals(optionSetting)) {
               if(SettingsUtil.SecureSettings.getInt(EasySensorManager81.this.getContext().getContentResolver(), optionSetting, AccFlagReader.readHtcSwipeLeftDefaultValue(false)) == 1) {
                  isEnable = true;
               }

               gestureType = EasySensorManager.GestureAttribute.GESTURE_SLIDE_LEFT;
            } else {
               // Any key other than the six watched ones ends here and leaves the mask unchanged.
               if(!"HTC_VOLUME_BUTTON_ACTION".equals(optionSetting) && !"ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN".equals(optionSetting)) {
                  EASYLog.d("EasySensorManager81", "onChange() : Unknow optionSetting " + optionSetting);
                  return;
               }

               // The volume-button and IceView swipe-down keys share the camera bit, and the cover
               // state decides which key counts, not which key changed. For example, with the
               // cover closed, setting HTC_VOLUME_BUTTON_ACTION to 1 while the swipe-down key is 0
               // still removes the camera bit.
               if(EasyCoverStateReceiver.getIsCoverCloased(EasySensorManager81.this.getContext())) {
                  EASYLog.d("EasySensorManager81", "settingChangeObserver: cover close!");
                  if(SettingsUtil.SecureSettings.getInt(EasySensorManager81.this.getContext().getContentResolver(), "ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN", AccFlagReader.readIceviewSwipeDownDefaultValue(false)) == 1) {
                     EASYLog.d("EasySensorManager81", "settingChangeObserver: ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN");
                     isEnable = true;
                  }
               } else {
                  EASYLog.d("EasySensorManager81", "settingChangeObserver: cover open!");
                  if(SettingsUtil.SecureSettings.getInt(EasySensorManager81.this.getContext().getContentResolver(), "HTC_VOLUME_BUTTON_ACTION", AccFlagReader.readHtcVolButtonDefaultValue(false)) == 1) {
                     EASYLog.d("EasySensorManager81", "settingChangeObserver: HTC_VOLUME_BUTTON_ACTION");
                     isEnable = true;
                  }
               }

               gestureType = EasySensorManager.GestureAttribute.GESTURE_CAMERA;
            }

            // Every branch that gets here has set gestureType, so each change updates exactly one
            // gesture bit.
            this.doSettingChange(isEnable, gestureType);
         }
      }

      private void doSettingChange(boolean isEnable, EasySensorManager.GestureAttribute gestureType) {
         // The current resume mask is read, GestureAttribute adds or removes the gesture bit, and
         // the result is stored back; the second log line prints what setResumeRegVal returns.
         long retValue = EasySensorManager81.this.getResumeRegVal();
         EASYLog.d("EasySensorManager81", "doSettingChange(" + retValue + "::isAdd = " + isEnable + ") - " + "Original");
         retValue = isEnable?EasySensorManager81.this.setResumeRegVal(EasySensorManager.GestureAttribute.addAttribute(retValue, gestureType)):EasySensorManager81.this.setResumeRegVal(EasySensorManager.GestureAttribute.removeAttribute(retValue, gestureType));
         EASYLog.d("EasySensorManager81", "doSettingChange(" + retValue + ") - " + "Change");
      }
   };

   public EasySensorManager81(Context context) {
      super(context);
      // Must exist before EasySensorAction81 is constructed below, because that constructor
      // receives it.
      this.mSensorBuffer = new EasySensorBuffer81();
      this.mQuickTipsUtil = EasyManager.getEasyQuickTipsUtilInstance(context);
      // Counters are initialised and the update receiver is registered before the helper is handed
      // to the action object.
      this.mQuickTipsUtil.initQuickTipsCounter(context);
      this.mQuickTipsUtil.registerUpdateQuickTipCounterReceiver();
      this.mEasySensorAction = new EasySensorAction81(context, this.mQuickTipsUtil, this.mSensorBuffer);
      this.mEasySensorAction.setSensorManagerChangeListener(this);
      // Called only for its side effect; the returned hint manager is not kept, and doDestroy
      // fetches it again with the same call.
      EasyAccessGestureHintManager.getHintManagerInstance(this.getContext());
      // notifyForDescendants is false, so only changes to these exact keys reach the observer; all
      // six registrations share one observer and are removed together in doDestroy.
      context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("HTC_DOUBLE_TAP_ACTION"), false, this.mSettingChangeObserver);
      context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("HTC_SWIPE_LEFT_ACTION"), false, this.mSettingChangeObserver);
      context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("HTC_SWIPE_RIGHT_ACTION"), false, this.mSettingChangeObserver);
      context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("HTC_SWIPE_UP_ACTION"), false, this.mSettingChangeObserver);
      context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("HTC_VOLUME_BUTTON_ACTION"), false, this.mSettingChangeObserver);
      context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN"), false, this.mSettingChangeObserver);
   }

   /**
    * Adds the screen-timeout bit when re-registering and removes it otherwise, returning the
    * adjusted value; used only by onResumeRegister.
    */
   private long tuneTimeoutTypeAction(long gestureAttr, boolean isReRegister) {
      long retValue;
      if(isReRegister) {
         retValue = EasySensorManager.GestureAttribute.addAttribute(gestureAttr, EasySensorManager.GestureAttribute.GESTURE_INFORM_SCREEEN_TIMEOUT);
      } else {
         retValue = EasySensorManager.GestureAttribute.removeAttribute(gestureAttr, EasySensorManager.GestureAttribute.GESTURE_INFORM_SCREEEN_TIMEOUT);
      }

      EASYLog.w("EasySensorManager81", "tuneTimeoutTypeAction(" + gestureAttr + ") : retValue = " + retValue);
      return retValue;
   }

   @Override
   public void doDestroy() {
      EASYLog.w("EasySensorManager81", "doDestroy() : unregister settingChange receiver ");
      // Base teardown runs first, then unregisterContentObserver drops all six key registrations
      // at once.
      super.doDestroy();
      if(this.getContext() != null) {
         this.getContext().getContentResolver().unregisterContentObserver(this.mSettingChangeObserver);
      }

      if(this.mQuickTipsUtil != null) {
         this.mQuickTipsUtil.doDestroy();
      }

      // The hint manager is looked up by context again rather than stored, and is destroyed last.
      EasyAccessGestureHintManager hintManager = EasyAccessGestureHintManager.getHintManagerInstance(this.getContext());
      hintManager.doDestroy();
   }

   @Override
   public void doPauseRegister() {
      // Cleared before the base pause so that the next onResumeRegister is not skipped because of
      // this flag.
      this.isResumeException = false;
      super.doPauseRegister();
   }

   @Override
   public Sensor getSensor(long gestureAttr) {
      // gestureAttr is ignored, so every gesture uses the single HTC gesture motion sensor.
      return this.getHtcGestureMotionSensor();
   }

   @Override
   public EasySensorBuffer getSensorBuffer() {
      return this.mSensorBuffer;
   }

   @Override
   public boolean isEnableDoubleTap() {
      return SettingsUtil.SecureSettings.getInt(this.getContext().getContentResolver(), "HTC_DOUBLE_TAP_ACTION", AccFlagReader.readHtcDoubleTapDefaultValue(false)) == 1;
   }

   @Override
   public boolean isEnableDown() {
      // Must stay in step with the cover branch in the observer: a closed cover reads the IceView
      // swipe-down key, an open cover reads the volume-button key.
      boolean isEnable = false;
      if(EasyCoverStateReceiver.getIsCoverCloased(this.getContext())) {
         EASYLog.d("EasySensorManager81", "isEnableDown(): Cover close!!");
         if(SettingsUtil.SecureSettings.getInt(this.getContext().getContentResolver(), "ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN", AccFlagReader.readIceviewSwipeDownDefaultValue(false)) == 1) {
            isEnable = true;
         }
      } else {
         EASYLog.d("EasySensorManager81", "isEnableDown(): Cover open !!");
         if(SettingsUtil.SecureSettings.getInt(this.getContext().getContentResolver(), "HTC_VOLUME_BUTTON_ACTION", AccFlagReader.readHtcVolButtonDefaultValue(false)) == 1) {
            isEnable = true;
         }
      }

      EASYLog.d("EasySensorManager81", "isEnableDown():" + isEnable);
      return isEnable;
   }

   @Override
   public boolean isEnableLeft() {
      return SettingsUtil.SecureSettings.getInt(this.getContext().getContentResolver(), "HTC_SWIPE_LEFT_ACTION", AccFlagReader.readHtcSwipeLeftDefaultValue(false)) == 1;
   }

   @Override
   public boolean isEnableRight() {
      return SettingsUtil.SecureSettings.getInt(this.getContext().getContentResolver(), "HTC_SWIPE_RIGHT_ACTION", AccFlagReader.readHtcSwipeRightDefaultValue(false)) == 1;
   }

   @Override
   public boolean isEnableUp() {
      return SettingsUtil.SecureSettings.getInt(this.getContext().getContentResolver(), "HTC_SWIPE_UP_ACTION", AccFlagReader.readHtcSwipeUpDefaultValue(false)) == 1;
   }

   @Override
   public boolean isEnableVolumeButton() {
      // Always false; the volume-button key only feeds the swipe-down check in isEnableDown.
      return false;
   }

   @Override
   public void onRegister(long gestureAttr) {
      // When already registered, nothing happens: the sysfs mask is not rewritten and the base
      // registration is not repeated.
      if(!this.isAlreadyRegister()) {
         // The mask reaches the sensor hub node before the base class registers the sensor.
         this.writeMaskTofile(gestureAttr);
         super.onRegister(gestureAttr);
      } else {
         EASYLog.w("EasySensorManager81", "onRegister() : Skip by isAlreadyRegister");
      }

   }

   @Override
   protected void onResumeRegister(boolean isReRegister) {
      long retValue = this.getResumeRegVal();
      EASYLog.w("EasySensorManager81", "onResumeRegister(" + retValue + ")");
      // A mask below the sum for None is treated as unknown, and nothing is registered.
      if(retValue < EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.None)) {
         EASYLog.w("EasySensorManager81", "onResumeRegister(): Unknow resume mask (" + retValue + "), skip onResumeRegister.");
      } else if(this.isResumeException) {
         EASYLog.e("EasySensorManager81", "onResumeRegister(): isResumeException, skip onResumeRegister.");
      } else {
         // The stored resume mask stays as it is; only the value passed to onRegister carries the
         // timeout-bit adjustment.
         this.onRegister(this.tuneTimeoutTypeAction(retValue, isReRegister));
      }
   }

   public void writeMaskTofile(long gestureAttr) {
      // Builds a fixed 0x0000 prefix followed by the unpadded hex digits, e.g. 26 becomes 0x00001a
      // and 4096 becomes 0x00001000.
      StringBuilder hexMask = new StringBuilder();
      hexMask.append("0x0000");
      hexMask.append(Long.toHexString(gestureAttr));
      EASYLog.w("EasySensorManager81", "writeMaskTofile(" + gestureAttr + ") : " + hexMask.toString());
      // Sensor hub sysfs node; FileOutputStream opens it without append, so the write replaces its
      // content with the mask string.
      File file = new File("/sys/class/htc_sensorhub/sensor_hub/gesture_motion");
      BufferedWriter writer = null;

      try {
         writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
         writer.write(hexMask.toString());
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         // If opening the stream failed, writer is still null and there is nothing to close.
         try {
            if(writer != null) {
               writer.close();
            }
         } catch (Exception closeException) {
            closeException.printStackTrace();
         }

      }

   }
}
