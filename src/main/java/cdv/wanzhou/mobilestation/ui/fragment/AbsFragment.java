package cdv.wanzhou.mobilestation.ui.fragment;

/**
 * Empty class with no members.
 */
public class AbsFragment {
}
