// Stand-in for the zxing Android scanner screen (not served by any registry). It cannot see a
// camera here: it finishes at once with no result (RESULT_CANCELED).
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
