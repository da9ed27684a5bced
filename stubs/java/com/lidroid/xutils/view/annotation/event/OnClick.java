/* Stand-in for xUtils 2's OnClick (the library is not served): the id of the view whose click calls the method. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/**
	 * Takes a single id here; xUtils 2's OnClick takes an array of ids.
	 */
	int value();
}
