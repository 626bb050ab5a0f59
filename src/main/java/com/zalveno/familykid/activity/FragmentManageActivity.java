/*
 * Gives plain Activity subclasses a getSupportFragmentManager that returns the framework
 * FragmentManager.
 */
package com.zalveno.familykid.activity;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentManageActivity extends Activity {

	public FragmentManageActivity() 
	{
		
	}
	
	public FragmentManager getSupportFragmentManager() {
       return getFragmentManager();
    }
}
