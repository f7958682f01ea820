/*
 * Tests EasyAccessBackupAgent's restore and backup with Sense 8.1 selected. restore builds a
 * preferences XML holding the first values.length keys of KEYS plus a fixed backup_time. It writes
 * that XML where the agent keeps its preferences and passes the same bytes to onRestore as one
 * entity. It then returns the state file the agent wrote. The tests check Secure settings,
 * quick-call broadcasts and the state's checksum, which checksum recomputes. The backup test runs
 * onBackup until the native helper fails, then checks what the agent stored before that point.
 */
package com.htc.sense.easyaccessservice.backupagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupDataInput;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.BackupDataInputBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Restore as the backup manager runs it (Sense 8.1). The agent's SharedPreferencesBackupHelper
 * writes the preferences file from the entity with native code that Robolectric does not run, so
 * the test puts that file in place.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyAccessBackupAgentTest {
    /**
     * Order matters: restore pairs values[i] with KEYS[i]. A call with fewer than seven values
     * therefore leaves the last keys out of the file.
     */
    private static final String[] KEYS = {"HTC_QUICK_CALL_ACTION", "HTC_By_Pass_ACTION", "HTC_DOUBLE_TAP_ACTION",
            "HTC_SWIPE_UP_ACTION", "HTC_SWIPE_LEFT_ACTION", "HTC_SWIPE_RIGHT_ACTION", "HTC_VOLUME_BUTTON_ACTION"};
    /**
     * A fixed time written into every restored file. It is only used to compare the checksum in
     * the state.
     */
    private static final long BACKUP_TIME = 1700000000000L;

    private Application app;
    private ContentResolver resolver;

    @BeforeClass
    public static void sense81() throws Exception {
        Device.version(SenseVersion.Sense81);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    /** The checksum the agent keeps in its state: CRC32 of the backup time as writeUTF encodes it. */
    private static long checksum(long backupTime) throws Exception {
        // writeUTF puts a two-byte length before the string's bytes, so the CRC covers that length
        // plus the decimal digits. For this 13-digit time, that is 15 bytes.
        ByteArrayOutputStream time = new ByteArrayOutputStream();
        new DataOutputStream(time).writeUTF(String.valueOf(backupTime));
        CRC32 crc = new CRC32();
        crc.update(time.toByteArray());
        return crc.getValue();
    }

    /** Restores the backed-up file holding the given values (the first keys) and returns the new state. */
    private File restore(int... values) throws Exception {
        EasyAccessBackupAgent agent = BackupAgentController.of(new EasyAccessBackupAgent()).create().get();
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
        for (int i = 0; i < values.length; i++) {
            // Writes one int element per value given. For example, restore(1, 1, 0) writes quick
            // call 1, by-pass 1 and double tap 0.
            xml.append("    <int name=\"").append(KEYS[i]).append("\" value=\"").append(values[i]).append("\" />\n");
        }
        xml.append("    <long name=\"backup_time\" value=\"").append(BACKUP_TIME).append("\" />\n</map>\n");
        byte[] file = xml.toString().getBytes(StandardCharsets.UTF_8);
        // What the helper's native file writer puts in place from the entity, on a phone without it.
        agent.deleteSharedPreferences(EasyAccessBackupAgent.EASYACCESS_SETTING);
        // The same directory and name as the agent's own preferences, so the agent reads this
        // file. The delete above clears any earlier file first.
        File prefs = new File(app.getDataDir(), "shared_prefs/" + EasyAccessBackupAgent.EASYACCESS_SETTING + ".xml");
        // shared_prefs may not exist yet in a fresh test's data directory.
        prefs.getParentFile().mkdirs();
        Files.write(prefs.toPath(), file);
        // The entity key is the helper's prefix, a colon and the preferences name. Its bytes are
        // the same as the file's.
        BackupDataInput data = BackupDataInputBuilder.newBuilder().addEntity(BackupDataEntity.create(
                "EasyAccessService_Setting_Backup:" + EasyAccessBackupAgent.EASYACCESS_SETTING, file)).build();

        File state = new File(app.getCacheDir(), "new_state");
        // The agent closes the state descriptor when it has written its checksum.
        agent.onRestore(data, 1, ParcelFileDescriptor.open(state,
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE));
        // Read by the caller after the agent has closed it.
        return state;
    }

    private List<Intent> quickCallBroadcasts() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Keeps only the QUICK_CALL_SETTING broadcasts, in the order they were sent.
        sent.removeIf(intent -> !"com.htc.sense.easyaccess.action.QUICK_CALL_SETTING".equals(intent.getAction()));
        return sent;
    }

    @Test
    public void restorePutsTheSevenValuesBackAndStartsQuickCall() throws Exception {
        // Quick call starts at 0, so restoring 1 must send exactly one broadcast, carrying the
        // value 1.
        Settings.Secure.putInt(resolver, "HTC_QUICK_CALL_ACTION", 0);

        File state = restore(1, 1, 0, 0, 1, 0, 1);

        // A full restore writes all seven values into Secure.
        int[] expected = {1, 1, 0, 0, 1, 0, 1};
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(KEYS[i], expected[i], Settings.Secure.getInt(resolver, KEYS[i], -1));
        }
        List<Intent> sent = quickCallBroadcasts();
        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0).getIntExtra("QUICK_CALL_VALUE", -1));
        // The new state holds the checksum of the restored backup time.
        try (DataInputStream in = new DataInputStream(new FileInputStream(state))) {
            assertEquals(checksum(BACKUP_TIME), in.readLong());
        }
    }

    @Test
    public void backupWithTheTransportActiveCopiesTheSevenValuesAndWritesItsChecksum() throws Exception {
        int[] values = {1, 0, 1, 1, 0, 1, 0};
        for (int i = 0; i < KEYS.length; i++) {
            Settings.Secure.putInt(resolver, KEYS[i], values[i]);
        }
        // With this Secure string set to true, onBackup must copy the seven values into its
        // preferences and write backup_time and the checksum.
        Settings.Secure.putString(resolver, "com.htc.backup.transport_active", "true");
        EasyAccessBackupAgent agent = BackupAgentController.of(new EasyAccessBackupAgent()).create().get();
        File oldState = new File(app.getCacheDir(), "old_state");
        // An empty old state gives the agent no earlier checksum to compare with.
        oldState.createNewFile();
        File newState = new File(app.getCacheDir(), "new_state");
        try {
            agent.onBackup(ParcelFileDescriptor.open(oldState, ParcelFileDescriptor.MODE_READ_ONLY),
                    BackupDataOutputFactory.newInstance(),
                    ParcelFileDescriptor.open(newState, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE));
        } catch (NullPointerException hostLacksNativeBackup) {
            // The agent's own part is done when it hands over to BackupAgentHelper, whose native
            // BackupHelperDispatcher and file helper Robolectric does not run.
        }

        for (int i = 0; i < KEYS.length; i++) {
            // Reads the agent's own preferences, with -1 for a missing key.
            assertEquals(KEYS[i], values[i], agent.getPreferenceSetting(KEYS[i], -1));
        }
        long backupTime = agent.getSharedPreferences(EasyAccessBackupAgent.EASYACCESS_SETTING, 0).getLong(EasyAccessBackupAgent.BACKUP_TIME_KEY, 0);
        // A positive value shows backup_time was stored, since 0 is this getter's default.
        assertTrue(backupTime > 0);
        try (DataInputStream in = new DataInputStream(new FileInputStream(newState))) {
            // The checksum must match the stored time, computed the same way as for restore.
            assertEquals(checksum(backupTime), in.readLong());
        }
    }

    @Test
    public void restoreStopsQuickCallWhenItWasOnAndIsRestoredOff() throws Exception {
        Settings.Secure.putInt(resolver, "HTC_QUICK_CALL_ACTION", 1);

        // Quick call goes from 1 to 0, so the first quick-call broadcast must carry 0.
        restore(0, 1, 1, 1, 1, 1, 1);

        assertEquals(0, Settings.Secure.getInt(resolver, "HTC_QUICK_CALL_ACTION", -1));
        assertEquals(0, quickCallBroadcasts().get(0).getIntExtra("QUICK_CALL_VALUE", -1));
    }

    @Test
    public void partialRestoreChangesNothing() throws Exception {
        Settings.Secure.putInt(resolver, "HTC_QUICK_CALL_ACTION", 0);

        // Six values leave HTC_VOLUME_BUTTON_ACTION out of the file. With a key missing, nothing
        // is written to Secure and no broadcast is sent.
        restore(1, 1, 0, 0, 1, 0);

        assertEquals(0, Settings.Secure.getInt(resolver, "HTC_QUICK_CALL_ACTION", -1));
        assertEquals(-1, Settings.Secure.getInt(resolver, "HTC_SWIPE_UP_ACTION", -1));
        assertTrue(quickCallBroadcasts().isEmpty());
    }
}
