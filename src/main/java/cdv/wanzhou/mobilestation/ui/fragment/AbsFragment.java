/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package cdv.wanzhou.mobilestation.ui.fragment;

public class AbsFragment {
}
