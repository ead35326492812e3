package com.wellaren.model.forum;

/** A forum the app shows: its server's URL, the config that server gives and the signed-in user. */
public final class ForumModule {
	public final long id;
	public String url;
	public ForumConfig config;
	public ForumUser user;

	public ForumModule(long id, String url) {
		this.id = id;
		this.url = url;
	}

	public boolean isSearchable() {
		return config != null && "1".equals(config.searchEnabled);
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean canMessage() {
		return config != null && "1".equals(config.messageEnabled);
	}

	public boolean canConverse() {
		return config != null && "1".equals(config.conversationEnabled);
	}

	public boolean isHidden() {
		return config != null && "1".equals(config.hidden);
	}
}
