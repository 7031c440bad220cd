/*
 * Role codes that People compares with its type for icons and menus.
 */
package net.quarerio.walkietalkie.data;

public class UserType {
	public static int NORMAL = 2;
	public static int MODERATOR = 3;
	public static int MUTE = 4;
}
