/*
 * Declares a tab-hosting activity that adds nothing to TabActivity.
 */
package cn.jalvonex.basiclibrary.activity;

import android.app.TabActivity;

public class MainTabActivity extends TabActivity {

}
