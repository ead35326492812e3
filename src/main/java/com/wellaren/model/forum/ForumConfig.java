package com.wellaren.model.forum;

/** The forum's flags as its server gives them: "1" on, "0" off. */
public final class ForumConfig {
	public String signUpEnabled;
	public String peopleEnabled;
	public String searchEnabled;
	public String messageEnabled;
	public String conversationEnabled;
	public String hidden;
}
