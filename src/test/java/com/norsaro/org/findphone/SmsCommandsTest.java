/*
 * Robolectric tests for SMS remote commands. Each test builds a raw incoming SMS, broadcasts it as
 * SMS_RECEIVED and checks the reaction. "Lock", "Buzz" and "Locate", each followed by "#" and the
 * stored code, lock the phone, start the alarm service, or reply with a maps link. setUp grants
 * permissions and stores the code "4321" through HomeScreensTest's helpers, and makes
 * MyAdminReceiver an active device admin. The last test shows that commands do nothing without
 * that admin.
 */
package com.norsaro.org.findphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.location.*;
import android.os.Looper;
import android.telephony.SmsManager;

import com.norsaro.org.findphone.model.receiver.MyAdminReceiver;
import com.norsaro.org.findphone.model.service.service;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SmsCommandsTest {
    Application app = RuntimeEnvironment.getApplication();
    ShadowDevicePolicyManager dpm;
    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(HomeScreensTest.PERMS);
        HomeScreensTest.seedRow(app, "4321", 0);
        // The shadow records the last password set through the manager, which the lock test reads.
        dpm = shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE));
        dpm.setActiveAdmin(new ComponentName(app, MyAdminReceiver.class));
        // Cleared so that a null here later means this test sent no reply.
        sms().clearLastSentTextMessageParams();
    }

    /** An incoming SMS-DELIVER from 5551234 in UCS-2, as the radio hands it to the system. */
    void receive(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The fixed header bytes end with the user data length, twice the character count because
        // UCS-2 uses two bytes per character: "Lock#4321" has 9 characters, so 18.
        int[] head = {0x00, 0x04, 0x07, 0x81, 0x55, 0x15, 0x32, 0xF4, 0x00, 0x08, 0x42, 0x10, 0x10, 0, 0, 0, 0, text.length() * 2};
        for (int b : head) pdu.write(b);
        // UTF-16BE gives exactly those two bytes per character for the command texts used here.
        pdu.writeBytes(text.getBytes(StandardCharsets.UTF_16BE));
        // The "3gpp" format tells the platform's PDU parser how to read the bytes.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        // The broadcast reaches the receiver only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void lockSetsTheCodeAndLocks() {
        receive("Lock#4321");
        // Lock sets the device password to the SMS code itself and locks the keyguard.
        assertEquals("4321", dpm.getLastSetPassword());
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void buzzStartsTheAlarm() {
        receive("Buzz#4321");
        Intent started = shadowOf(app).getNextStartedService();
        // Buzz starts the service class named service with the extra data "start".
        assertEquals(service.class.getName(), started.getComponent().getClassName());
        assertEquals("start", started.getStringExtra("data"));
    }

    @Test
    public void locateAnswersWithMapsLinkAndNotifies() {
        // Only GPS is on, and its last known location is fixed, so the reply has known numbers.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(45.25);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        receive("Locate#4321");
        receive("Locate#4321"); // the second reply from the same receiver holds one location too
        // After both replies no location listener stays registered.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals("5551234", sent.getDestinationAddress());
        // The reply goes to the sender: the mobile string, a newline, then a maps URL with
        // latitude and longitude, here 12.5,45.25.
        String answer = app.getString(R.string.mobile) + "\nhttps://www.google.com/maps/place/12.5,45.25";
        assertEquals(answer, sent.getText());
        // The same text appears in notification 1.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(answer, n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void locateWithLocationOffSaysSo() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        receive("Locate#4321");
        // With both providers off, the reply is the mobile_gps string.
        assertEquals(app.getString(R.string.mobile_gps), sms().getLastSentTextMessageParams().getText());
    }

    @Test
    public void otherTextWrongCodeOrNoAdminDoNothing() {
        // Plain text, then the right command with the wrong code, both while the admin is active.
        receive("Hello");
        receive("Buzz#1111");
        ((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).removeActiveAdmin(new ComponentName(app, MyAdminReceiver.class));
        receive("Buzz#4321");
        receive("Lock#4321");
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(dpm.getLastSetPassword());
        assertNull(sms().getLastSentTextMessageParams());
    }
}
