/*
 * Empty device admin receiver that IncomingSms names when it checks admin rights and locks the
 * device.
 */
package com.norsaro.org.findphone.model.receiver;

import android.app.admin.DeviceAdminReceiver;

public class MyAdminReceiver extends DeviceAdminReceiver {
}
