/*
 * Contract for easing curves; each method maps elapsed time out of duration to an interpolated
 * value.
 */
package com.norlador.imagezoom.easing;

//简单化，using 渐隐,同时渐入
public interface Easing {
	public double easeOut(double time, double start, double end, double duration);
	public double easeIn(double time, double start, double end, double duration);
	public double easeInOut(double time, double start, double end, double duration);
}
