/*
 * Reports whether the running app is configured as a light store.
 */
package com.bravano.vvportal.helper;

import com.bravano.vvportal.VVPApplication;

public class AppTypeHelper {
    public static boolean isLightStoreApp() {
        return VVPApplication.instance.appInfo.lightStore;
    }
}
