/*
 * Numbers the four launch kinds and maps a number to the name sent in events. getTypeName works on
 * the int rather than the constant: 0 to 3 give their own names, and any other value falls back to
 * "appLaunch".
 */
package com.lordatra.freezone.event;

public enum LaunchType {
    APP_LAUNCH(0),
    APP_DOWNLOAD(1),
    WEB_LAUNCH(2),
    STORE_PAGE_LAUNCH(3);

    private int value;

    LaunchType(int value) {
        this.value = value;
    }

    public static String getTypeName(int value) {
        String typeName = "appLaunch";
        switch (value) {
            case 0:
                typeName = "appLaunch";
                break;
            case 1:
                typeName = "appDownload";
                break;
            case 2:
                typeName = "websiteLaunch";
                break;
            case 3:
                typeName = "storePageLaunch";
                break;
        }
        return typeName;
    }

    public final int getValue() {
        return this.value;
    }

}
