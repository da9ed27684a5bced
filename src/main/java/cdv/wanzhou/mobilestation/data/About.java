/*
 * Declares an empty data class with no fields or behaviour.
 */
package cdv.wanzhou.mobilestation.data;

public class About {
}
