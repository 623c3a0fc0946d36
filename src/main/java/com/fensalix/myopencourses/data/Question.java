/*
 * Immutable question whose values are set through the chained with-methods of Builder. build()
 * copies them into final fields, and any field not set arrives as 0 or null.
 */
package com.fensalix.myopencourses.data;

/**
 * A question on a video or a download. Instances come only from Builder.build().
 */
public class Question {
	/**
	 * These are the values for type. A Builder that never calls withType yields 0, so such a
	 * question counts as a video.
	 */
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_PDF = 1;

	final int id;
	final int userId;
	final int resourceId;
	final String description;
	final String title;
	final String created;
	final String modified;
	/**
	 * Not checked against TYPE_VIDEO or TYPE_PDF, since withType stores any int.
	 */
	final int type;
	/**
	 * userId, created, modified and followerCount have no getters, so only code in this package
	 * can read them.
	 */
	final int followerCount;

	public int getId() {
		return id;
	}

	public int getResourceId() {
		return resourceId;
	}

	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public static class Builder {
		private int id;
		private int userId;
		private int resourceId;
		private String description;
		private String title;
		private String created;
		private String modified;
		private int type;
		private int followerCount;

		public Builder withId(int id) {
			this.id = id;
			return this;
		}

		public Builder withUserId(int userId) {
			this.userId = userId;
			return this;
		}

		public Builder withResourceId(int resourceId) {
			this.resourceId = resourceId;
			return this;
		}

		public Builder withDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder withTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder withCreated(String created) {
			this.created = created;
			return this;
		}

		public Builder withModified(String modified) {
			this.modified = modified;
			return this;
		}

		public Builder withType(int type) {
			this.type = type;
			return this;
		}

		public Builder withFollowerCount(int followerCount) {
			this.followerCount = followerCount;
			return this;
		}

		/**
		 * Like Answer's builder, it can be reused. Each build() takes the values set so far, and
		 * later changes leave questions already built untouched.
		 */
		public Question build() {
			return new Question(this);
		}
	}

	private Question(Builder builder) {
		this.id = builder.id;
		this.userId = builder.userId;
		this.resourceId = builder.resourceId;
		this.description = builder.description;
		this.title = builder.title;
		this.created = builder.created;
		this.modified = builder.modified;
		this.type = builder.type;
		this.followerCount = builder.followerCount;
	}
}
