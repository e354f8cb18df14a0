package com.selsavex.zixun.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selsavex.zixun.R;

/**
 * The first-time guide over the answer editor (WriteReplyActivity opens it once, for result): a
 * tap anywhere closes it with RESULT_OK, which raises the editor's keyboard.
 */
public class BootPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_page);
        findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
