// Stand-in for QMUI arch's activity base (com.qmuiteam:arch is not served): only what this app calls.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class b extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        t();
    }

    /** Back press: leaves the screen. */
    protected void t() {
        super.onBackPressed();
    }
}
