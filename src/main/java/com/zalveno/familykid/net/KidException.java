/*
 * Unchecked exception whose printStackTrace just calls RuntimeException's.
 */
package com.zalveno.familykid.net;

public class KidException extends RuntimeException {

	@Override
	public void printStackTrace() {
		super.printStackTrace();
	}
	
}
