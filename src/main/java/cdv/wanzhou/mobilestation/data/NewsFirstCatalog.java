/*
 * Plain holder for a top-level catalog's ID, name, type and groups.
 */
package cdv.wanzhou.mobilestation.data;

/**
 * 一级栏目
 */
public class NewsFirstCatalog {
	public String id;
	public String name;
	public String type;
	public String groups;
}
