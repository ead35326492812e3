/*
 * The signed-in member built from the sign-in reply; avatarUrl may be null.
 */
package com.wellaren.model.forum;

public final class ForumUser {
	public long userId;
	public String userName;
	public String avatarUrl;
}
