// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry). No
// location engine runs here, so the options change nothing. The one-letter setters are the names
// the app's code calls.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void a(boolean value) {
    }

    public void a(int value) {
    }

    public void b(boolean value) {
    }

    public void c(boolean value) {
    }

    public void d(boolean value) {
    }

    public void e(boolean value) {
    }
}
