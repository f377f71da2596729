// Stand-in for QMUI arch's QMUIActivity (com.qmuiteam:arch is not served): only what this app calls.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /** Back press: leaves the screen. */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
