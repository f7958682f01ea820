/*
 * Backs up and restores seven integer action settings. It does this by copying them between secure
 * settings and a private SharedPreferences file that the SharedPreferencesBackupHelper registered
 * in onCreate serializes. onBackup acts only on three Sense versions and only when one of three
 * external transfer channels reports active. It then clears the file, copies the current settings
 * and a timestamp into it, and compares a CRC32 of that timestamp with the checksum saved in the
 * previous state file. Only when the two differ does it delegate to the helper. onRestore lets the
 * helper refill the file first, then writes the values back to settings and records the restored
 * timestamp's checksum as the new state.
 */
package com.htc.sense.easyaccessservice.backupagent;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.Log;

import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.QuickCallUtil;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class EasyAccessBackupAgent extends BackupAgentHelper {

    /**
     * Written by backupTime and read right after by onBackup to build the new checksum. It is
     * reset to 0 at the end of every backup that passes the version and channel checks.
     */
    private long mBackupTime = 0L;
    /**
     * Null until onCreate assigns the application context. Every settings read and write below
     * goes through it, so onCreate must run before backup or restore.
     */
    private Context mContext = null;

    /**
     * Reads each setting with its own default from AccFlagReader and commits it under the same key
     * name. Any exception stops the copy at that point and returns false. Because onBackup clears
     * the file first, a failure leaves only the keys committed before it.
     */
    private boolean backupPreferenceSetting() {
        EASYLog.v(TAG, "backupPreferenceSetting()>");
        long start = System.currentTimeMillis();
        boolean ret = true;
        try {
            int quickCallDefaultValue = AccFlagReader.readHtcQuickCallActionDefaultValue();
            int quickcallValue = SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_QUICK_CALL_ACTION",quickCallDefaultValue);

            savePreference(QUICK_CALL_SETTING_KEY, quickcallValue);

            int bypassvalue = SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_By_Pass_ACTION",
                    AccFlagReader.readHtcByPassActionDefaultValue());
            savePreference(BY_PASS_SETTING_KEY, bypassvalue);

            int doubleTapValue= SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_DOUBLE_TAP_ACTION",
                    AccFlagReader.readHtcDoubleTapDefaultValue(false));
            savePreference(DOUBLE_TAP_SETTING_KEY, doubleTapValue);

            int swipeupValue=SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_SWIPE_UP_ACTION",
                    AccFlagReader.readHtcSwipeUpDefaultValue(false));
            savePreference(SWIPEUP_SETTING_KEY, swipeupValue);

            int swipeleftValue=SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_SWIPE_LEFT_ACTION",
                    AccFlagReader.readHtcSwipeLeftDefaultValue(false));
            savePreference(SWIPELEFT_SETTING_KEY, swipeleftValue);

            int swiperightValue=SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_SWIPE_RIGHT_ACTION",
                    AccFlagReader.readHtcSwipeRightDefaultValue(false));
            savePreference(SWIPERIGHT_SETTING_KEY, swiperightValue);

            int volumeupValue=SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_VOLUME_BUTTON_ACTION",
                    AccFlagReader.readHtcVolButtonDefaultValue(false));
            savePreference(VOLUMEUP_SETTING_KEY, volumeupValue);

            EASYLog
                    .v(
                            TAG,
                            "backupPreferenceSetting(): " + "quickcallValue = " + quickcallValue + ", bypassvalue = " + bypassvalue
                                    + ", doubleTapValue = " + doubleTapValue + ", swipeupValue = " + swipeupValue
                                    + ", swipeleftValue = " + swipeleftValue + ", swiperightValue = " + swiperightValue
                                    + ", volumeupValue = " + volumeupValue);

        } catch (Exception e) {
            e.printStackTrace();
            EASYLog.v(TAG, "backupPreferenceSetting(): " + "Exception occurred in backupPreferenceSetting().");
            // A false result makes onBackup skip super.onBackup, so a partial copy is never sent.
            ret = false;
        }
        long end = System.currentTimeMillis();
        EASYLog.v(TAG, "backupPreferenceSetting()<" + ret + ", takes " + (end - start) + " ms.");
        return ret;
    }

    /**
     * Stamps the current time into both mBackupTime and the preferences file, so restore can later
     * rebuild the same checksum from the file. If the commit throws, mBackupTime already holds the
     * new time but the result is false.
     */
    private boolean backupTime() {
        EASYLog.v(TAG, "backupTime()>");
        long start = System.currentTimeMillis();
        boolean ret = true;
        try {
            mBackupTime = System.currentTimeMillis();
            savePreference(BACKUP_TIME_KEY, mBackupTime);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
            EASYLog.e(TAG, "backupTime(): exception occurred, give up this backup.");
        }
        long end = System.currentTimeMillis();
        EASYLog.v(TAG, "backupTime()<" + ret + ", takes " + (end - start) + " ms.");
        return ret;
    }

    /**
     * Removes every key, backup_time included, so no value from an earlier run survives into this
     * backup. commit() writes synchronously, before the new values are added.
     */
    private void clearSharedPreference() {
        SharedPreferences prefs = getSharedPreferences(EASYACCESS_SETTING,
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();
    }

    /**
     * Either stream may be null. An IOException while closing dos is caught here and skips the
     * close of bos.
     */
    private void closeOutputStream(DataOutputStream dos, ByteArrayOutputStream bos) {
        try {
            if (dos != null) {
                dos.close();
            }
            if (bos != null) {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the timestamp into its decimal string, encodes it with writeUTF and takes the CRC32 of
     * those bytes. For example, 1234 becomes "1234", which writeUTF emits as a 2-byte length
     * 0x0004 followed by the four characters. The CRC32 is then taken over those six bytes. If
     * encoding fails, btime stays null and the result is -1.
     */
    private long getBackupTimeChecksums(long lastbtime) {
        long checksums = 0;
        String str = String.valueOf(lastbtime);
        EASYLog.i(TAG, "Backup/Restore Data Time>" + str);
        byte[] btime = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeUTF(str);
            btime = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeOutputStream(dos, bos);
        }
        checksums = getNewChecksums(btime);
        EASYLog.i(TAG, "Backup/Restore Data Time Checksums>" + checksums);
        return checksums;
    }

    /**
     * CRC32.getValue() lies in 0..2^32-1, so the -1 returned for null input can never collide with
     * a real checksum.
     */
    private long getNewChecksums(byte[] bytearray) {
        long value;
        if (bytearray == null) {
            value = -1;
        } else {
            CRC32 checksum = new CRC32();
            checksum.update(bytearray);
            value = checksum.getValue();
        }
        return value;
    }

    /**
     * Rebuilds, from the restored backup_time, the same checksum onBackup computed for that time.
     * This lets the state written after a restore match what the backup side would write.
     */
    private long getRestoreBackupTimeChecksums() {
        long checksums = 0;
        long lastbtime = 0;// store last backup time
        // the backup time is stored as a long, so it must be read back as one
        lastbtime = getSharedPreferences(EASYACCESS_SETTING, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS)
                .getLong(BACKUP_TIME_KEY, 0);
        // 0 is the getLong default, so an absent timestamp and a stored 0 both yield -1.
        if (lastbtime == 0) {
            EASYLog.i(TAG, "Cann't restore last backup time.");
            checksums = -1;
        } else {
            checksums = getBackupTimeChecksums(lastbtime);
        }
        return checksums;
    }

    /**
     * Get is Dna is running flag from DNA CP
     *
     * @return if frisbee is active.
     */
    private boolean isFrisbeeActive() {
        boolean nResult = false;
        // A null cursor, for example when no provider answers this URI, counts as not active.
        final Uri url = Uri.withAppendedPath(Uri.parse("content://com.htc.dnatransfer.public"),
                "is_dna_running");
        final Cursor data = getContentResolver().query(url, null, null, null, null);
        if (data == null) {
            return false;
        }

        try {
            if (data.moveToFirst()) {
                // A missing column gives index -1. Any exception while reading is caught below and
                // leaves the result false.
                final int nIsDnaRunningIndex = data.getColumnIndex("IS_DNA_RUNNING");
                final int nIsDnaRunning = data.getInt(nIsDnaRunningIndex);
                if (nIsDnaRunning == 1) {
                    nResult = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EASYLog.e(TAG, "Get isFrisbeeActive error");
        } finally {
            // The cursor is closed on every path after the null check, including after an
            // exception.
            data.close();
        }
        return nResult;
    }

    /**
     * Check HTC Sync Manager startup state.
     * @return Return true if HTC Sync Manager is running, return false otherwise.
     */
    private boolean isHSMRunning() {
        boolean isHsmRunning = false;
        Cursor cursor = null;
        ContentProviderClient provider = null;

        try {
            final Uri queryUri = Uri.parse("content://com.nero.htc.neroconnect.provider/is_hsm_running");
            // An unstable client keeps a crash of the remote provider from taking this process
            // down with it.
            provider = getContentResolver().acquireUnstableContentProviderClient(queryUri);
            if (provider == null) {
                Log.d(TAG, "isHSMRunning no HSM provider");
                // This early return still runs the finally block, where cursor and provider are
                // both still null.
                return false;
            }

            cursor = provider.query(queryUri, null, null, null, null);

            // A null or empty cursor leaves the result false.
            if ((cursor != null) && cursor.moveToFirst()) {
                final int hsmState = cursor.getInt(cursor.getColumnIndex("IS_HSM_RUNNING"));
                if (hsmState == 1) {
                    isHsmRunning = true;
                }
            }
        } catch (Exception ex) {
            EASYLog.e(TAG, ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            //noinspection deprecation
            if (provider != null) {
                // The client is released in finally, whether or not the query succeeded.
                provider.release();
            }
        }

        return isHsmRunning;
    }

    private boolean isHtcTransportActive() {
        boolean res = false;
        try {
            String str = Settings.Secure.getString(mContext.getContentResolver(),
                    HTC_BACKUP_TRANSPORT_ACTIVE);
            // parseBoolean returns true only for "true" in any letter case. A null or any other
            // string gives false.
            res = Boolean.parseBoolean(str);
        } catch (Exception e) {
            e.printStackTrace();
            EASYLog.e(TAG, "Get transport error");
        }
        return res;
    }

    /**
     * Returns the long that writeNewChecksums stored on the previous run. It returns -1 when the
     * state file is empty or ends before eight bytes. An EOFException is logged and swallowed,
     * while any other IOException is rethrown and propagates out of onBackup.
     */
    private long readOldChecksums(ParcelFileDescriptor oldState) throws IOException {
        long checksums = -1;
        FileInputStream fis = null;
        DataInputStream dis = null;
        try {
            fis = new FileInputStream(oldState.getFileDescriptor());
            dis = new DataInputStream(fis);
            EASYLog.d(TAG, "DataInputStream available :" + dis.available());
            // An empty state file skips the read, leaving the -1 that onBackup treats as "no
            // previous checksum".
            if (dis.available() > 0) {
                checksums = dis.readLong();
            }
        } catch (EOFException ex) {
            ex.printStackTrace();
            EASYLog.e(TAG, ex.toString());
        } catch (IOException ex) {
            EASYLog.e(TAG, "readOldChecksums error" + ex);
            throw ex;
        }
        finally {
            if (dis != null) {
                dis.close();
            }
            if (fis != null) {
                fis.close();
            }
        }
        return checksums;
    }

    /**
     * Current settings are read before any write, so the quick-call transition below can compare
     * the old value against the restored one. Restored values default to -1 when their key is
     * missing from the restored file.
     */
    private void restorePreferenceSetting() {
        EASYLog.i(TAG, "restorePreferenceSetting()");
        long start = System.currentTimeMillis();
        int quickCallDefaultValue = AccFlagReader.readHtcQuickCallActionDefaultValue();
        int quickcallValue = SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_QUICK_CALL_ACTION",quickCallDefaultValue);

        int bypassvalue = SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_By_Pass_ACTION",
                AccFlagReader.readHtcByPassActionDefaultValue());

        int doubleTapValue= SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_DOUBLE_TAP_ACTION",
                AccFlagReader.readHtcDoubleTapDefaultValue(false));

        int swipeupValue=SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_SWIPE_UP_ACTION",
                AccFlagReader.readHtcSwipeUpDefaultValue(false));

        int swipeleftValue=SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_SWIPE_LEFT_ACTION",
                AccFlagReader.readHtcSwipeLeftDefaultValue(false));

        int swiperightValue=SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_SWIPE_RIGHT_ACTION",
                AccFlagReader.readHtcSwipeRightDefaultValue(false));

        int volumeupValue=SettingsUtil.SecureSettings.getInt(this.mContext.getContentResolver(), "HTC_VOLUME_BUTTON_ACTION",
                AccFlagReader.readHtcVolButtonDefaultValue(false));

        EASYLog.v(TAG, "restorePreferenceSetting(): " + "quickcallValue = " + quickcallValue + ", bypassvalue = " + bypassvalue + ", doubleTapValue = " + doubleTapValue
                + ", swipeupValue = " + swipeupValue + ", swipeleftValue = " + swipeleftValue + ", swiperightValue = "
                + swiperightValue + ", volumeupValue = " + volumeupValue);
        int quickcallRestoreValue = -1;
        int bypassRestoreValue = -1;
        int doubleTapRestoreValue =-1;
        int swipeupRestoreValue = -1;
        int swipeleftRestoreValue = -1;
        int swiperightRestoreValue = -1;
        int volumeupRestoreValue=-1;

        quickcallRestoreValue = getPreferenceSetting(QUICK_CALL_SETTING_KEY, -1);
        bypassRestoreValue = getPreferenceSetting(BY_PASS_SETTING_KEY, -1);
        doubleTapRestoreValue=getPreferenceSetting(DOUBLE_TAP_SETTING_KEY, -1);
        swipeupRestoreValue = getPreferenceSetting(SWIPEUP_SETTING_KEY, -1);
        swipeleftRestoreValue = getPreferenceSetting(SWIPELEFT_SETTING_KEY, -1);
        swiperightRestoreValue = getPreferenceSetting(SWIPERIGHT_SETTING_KEY, -1);
        volumeupRestoreValue= getPreferenceSetting(VOLUMEUP_SETTING_KEY, -1);

        EASYLog
                .v(
                        TAG,
                        "restorePreferenceSetting() : " + ", Restore value, quickcallRestoreValue = " + quickcallRestoreValue
                                + ", bypassRestoreValue = " + bypassRestoreValue + ", doubleTapRestoreValue = " + doubleTapRestoreValue
                                + ", swipeupRestoreValue = " + swipeupRestoreValue + ", swipeleftRestoreValue = "
                                + swipeleftRestoreValue + ", swiperightRestoreValue = " + swiperightRestoreValue
                                + ", volumeupRestoreValue = " + volumeupRestoreValue);
        // All-or-nothing: a single missing key, or a stored value of -1, leaves every setting
        // unchanged.
        if (quickcallRestoreValue != -1 && bypassRestoreValue != -1 && doubleTapRestoreValue != -1 && swipeupRestoreValue != -1 && swipeleftRestoreValue != -1 && swiperightRestoreValue != -1 && volumeupRestoreValue != -1) {
            SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(),"HTC_QUICK_CALL_ACTION", quickcallRestoreValue);
            SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(),"HTC_By_Pass_ACTION", bypassRestoreValue);
            SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(),"HTC_DOUBLE_TAP_ACTION", doubleTapRestoreValue);
            SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(),"HTC_SWIPE_UP_ACTION", swipeupRestoreValue);
            SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(),"HTC_SWIPE_LEFT_ACTION", swipeleftRestoreValue);
            SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(),"HTC_SWIPE_RIGHT_ACTION", swiperightRestoreValue);
            SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(),"HTC_VOLUME_BUTTON_ACTION", volumeupRestoreValue);

            // Only a flip is signalled. For example, current 0 with restored 1 starts the service,
            // and 1 to 0 stops it. Equal values or any other numbers send nothing.
            if (quickcallValue == 0 && quickcallRestoreValue == 1) {
                QuickCallUtil.notifyQuickCallServiceStart(mContext);
            } else if (quickcallValue == 1 && quickcallRestoreValue == 0) {
                QuickCallUtil.notifyQuickCallServiceStop(mContext);
            }
            long end = System.currentTimeMillis();
            EASYLog.i(TAG, "restorePreferenceSetting() takes " + (end - start) + " ms.");
        } else {
            // This branch writes nothing to settings.
            EASYLog.e(TAG, "restorePreferenceSetting() :  from non existence easyaccessService ap!");
        }
    }

    /**
     * Writes the checksum as an 8-byte long, the format readOldChecksums expects on the next
     * backup. Exceptions are swallowed, so a failed write leaves the state file as it is.
     */
    private void writeNewChecksums(ParcelFileDescriptor newState, long checksums) {
        FileOutputStream os = new FileOutputStream(newState.getFileDescriptor());
        DataOutputStream dos = new DataOutputStream(os);
        try {
            dos.writeLong(checksums);
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeOutputStream(dos, null);
        }
    }

    public static final String TAG = "EasyAccessBackupAgent";

    /**
     * Preferences key for the timestamp whose checksum forms the backup state.
     */
    public static final String BACKUP_TIME_KEY = "backup_time";

    /**
     * Each preferences key equals the name of the secure setting it mirrors.
     */
    public static final String QUICK_CALL_SETTING_KEY = "HTC_QUICK_CALL_ACTION";
    public static final String BY_PASS_SETTING_KEY = "HTC_By_Pass_ACTION";
    public static final String DOUBLE_TAP_SETTING_KEY = "HTC_DOUBLE_TAP_ACTION";
    public static final String SWIPEUP_SETTING_KEY="HTC_SWIPE_UP_ACTION";
    public static final String SWIPELEFT_SETTING_KEY="HTC_SWIPE_LEFT_ACTION";
    public static final String SWIPERIGHT_SETTING_KEY="HTC_SWIPE_RIGHT_ACTION";
    public static final String VOLUMEUP_SETTING_KEY="HTC_VOLUME_BUTTON_ACTION";
    /**
     * Name of the preferences file that the helper backs up. Every read and write in this class
     * opens it with MODE_MULTI_PROCESS.
     */
    public static final String EASYACCESS_SETTING = "com.htc.sense.easyaccessservice";

    private static final String HTC_BACKUP_TRANSPORT_ACTIVE = "com.htc.backup.transport_active";

    /**
     * Reads an int from the shared preferences file, returning defaultValue when the key is
     * absent.
     */
    public int getPreferenceSetting(String key, int defaultValue) {
        SharedPreferences setting = getSharedPreferences(EASYACCESS_SETTING, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return setting.getInt(key, defaultValue);
    }

    /**
     * Only on Sense65, Sense8 or Sense81, and only when a transfer channel is active, does this
     * method write the state file or pass data to the helper. Otherwise it returns having written
     * nothing.
     */
    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput out, ParcelFileDescriptor newState) throws IOException {
        EASYLog.v(TAG, "onBackup()>");
        boolean startBackup = true;
        long newChecksums = 0;
        long oldChecksums = 0;
        EasySensorManager.SenseVersion firmwareVersion = EasySensorManager.getSenseVersion(getApplicationContext());
        if (firmwareVersion == EasySensorManager.SenseVersion.Sense65 || firmwareVersion == EasySensorManager.SenseVersion.Sense8 || firmwareVersion == EasySensorManager.SenseVersion.Sense81) {
            EASYLog.v(TAG, "onBackup(), backup start, firmwareVersion = " + firmwareVersion);
            boolean isHtcTransportActive = isHtcTransportActive();
            boolean isFrisbeeActive = isFrisbeeActive();
            boolean isHSMRunning = isHSMRunning();
            EASYLog.v(TAG, "onBackup(): htctransportactive:" + isHtcTransportActive);
            EASYLog.v(TAG, "onBackup(): frisbeeactive:" + isFrisbeeActive);
            EASYLog.v(TAG, "onBackup(): HSMactive:" + isHSMRunning);
            // Any one of the three channels reporting active is enough to proceed.
            if (isHtcTransportActive || isFrisbeeActive || isHSMRunning) {
                EASYLog.v(TAG, "onBackup(): HtcTransport, Frisbee, or HTC Sync Manager is Active.");
                // Clearing must come before the copy so the file holds exactly this run's values.
                clearSharedPreference();
                if(!backupPreferenceSetting()){
                    startBackup = false;
                }
                if(!backupTime()){
                    startBackup = false;
                }
                // readOldChecksums can throw here, which aborts the backup before anything is
                // written to newState.
                oldChecksums = readOldChecksums(oldState);
                newChecksums = getBackupTimeChecksums(mBackupTime);
                EASYLog.v(TAG, "onBackup(): startBackup >" + startBackup);
                EASYLog.v(TAG, "onBackup(): oldChecksums>" + oldChecksums);
                EASYLog.v(TAG, "onBackup(): newChecksums>" + newChecksums);
                // Because each run stamps a new time, the new checksum differs from the old one in
                // nearly every run. So the helper usually runs whenever both copy steps succeeded.
                // A -1 new checksum means the timestamp could not be encoded, and that blocks the
                // upload.
                if (startBackup && (oldChecksums != newChecksums) && (newChecksums != -1)) {
                    EASYLog.v(TAG, "onBackup(): backup success");
                    writeNewChecksums(newState, newChecksums);
                    super.onBackup(oldState, out, newState);
                } else {
                    EASYLog.v(TAG, "onBackup(): backup failed");
                    // Carrying the old checksum forward keeps the next run comparing against the
                    // last successful backup. If no earlier checksum existed, this writes -1.
                    writeNewChecksums(newState, oldChecksums);
                }
                mBackupTime = 0;
            } else {
                EASYLog.v(TAG, "onBackup(): HtcTransport, Frisbee, and HTC Sync Manager is NOT Active.");
                return;
            }
        } else {
            EASYLog.v(TAG, "onBackup(), don't backup due to correct firmwareVersion, firmwareVersion = " + firmwareVersion);
        }
        EASYLog.v(TAG, "onBackup()<");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EASYLog.v(TAG, "onCreate()");
        // The application context is used rather than the agent itself, and every settings access
        // below depends on this assignment.
        mContext = getApplicationContext();
        SharedPreferencesBackupHelper prefsHelper = new SharedPreferencesBackupHelper(
                this, EASYACCESS_SETTING);
        // The helper's data is stored under this key in the backup set, so restore routes the same
        // data back to this helper.
        addHelper("EasyAccessService_Setting_Backup", prefsHelper);
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        EASYLog.v(TAG, "onRestore()>");
        // Running the helper first means the preferences file already holds the restored values
        // when restorePreferenceSetting reads it. This happens even on versions that skip the rest
        // of the restore.
        super.onRestore(data, appVersionCode, newState);
        EasySensorManager.SenseVersion firmwareVersion = EasySensorManager.getSenseVersion(getApplicationContext());
        if (firmwareVersion == EasySensorManager.SenseVersion.Sense65 || firmwareVersion == EasySensorManager.SenseVersion.Sense8||firmwareVersion == EasySensorManager.SenseVersion.Sense81) {
            EASYLog.v(TAG, "onRestore(), onRestore start, firmwareVersion = " + firmwareVersion);
            restorePreferenceSetting();
            // Runs after the settings copy. The checksum is rebuilt from the restored backup_time,
            // or is -1 when that key is missing.
            writeNewChecksums(newState, getRestoreBackupTimeChecksums());
        } else {
            EASYLog.v(TAG, "onBackup(), don't onRestore due to correct firmwareVersion, firmwareVersion = " + firmwareVersion);
        }
        EASYLog.v(TAG, "onRestore()<");
    }

    /**
     * Commits synchronously. A failed commit is only logged, so callers get no signal that it
     * failed.
     */
    public void savePreference(String key, int val) {
        SharedPreferences setting = getSharedPreferences(EASYACCESS_SETTING, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        boolean ret = setting.edit().putInt(key, val).commit();
        EASYLog.v(TAG, key + " commit ret value = " + ret);
    }

    /**
     * Long overload used for the backup timestamp. It commits synchronously and, like the int
     * version, only logs the commit result.
     */
    public void savePreference(String key, long val) {
        SharedPreferences setting = getSharedPreferences(EASYACCESS_SETTING, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        boolean ret =setting.edit().putLong(key, val).commit();
        EASYLog.v(TAG, key + " commit ret value = " + ret);
    }
}
