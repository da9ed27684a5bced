/*
 * Declares an empty result class with no fields or methods.
 */
package cdv.wanzhou.mobilestation.data;

public class DownVideoResult {
}
