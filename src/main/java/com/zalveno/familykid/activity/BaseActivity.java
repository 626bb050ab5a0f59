package com.zalveno.familykid.activity;

import android.app.Activity;

/** The base of the chat screens. */
public class BaseActivity extends Activity {
}
