/*
 * Fields left unset on the Builder arrive as 0 or null, since build() copies the builder's current
 * values into final fields.
 */
package com.fensalix.myopencourses.data;

/**
 * One answer (HTML text) to a question. Instances come only from Builder.build().
 */
public class Answer {
	/**
	 * userId, questionId and modified have no getters, so only code in this package can read them.
	 */
	final int id;
	final int userId;
	final int questionId;
	final String answer;
	final String created;
	final String modified;

	public int getId() {
		return id;
	}

	public String getAnswer() {
		return answer;
	}

	public String getCreated() {
		return created;
	}

	public static class Builder {
		private int id;
		private int userId;
		private int questionId;
		private String answer;
		private String created;
		private String modified;

		public Builder withId(int id) {
			this.id = id;
			return this;
		}

		public Builder withUserId(int userId) {
			this.userId = userId;
			return this;
		}

		public Builder withQuestionId(int questionId) {
			this.questionId = questionId;
			return this;
		}

		public Builder withAnswer(String answer) {
			this.answer = answer;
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

		/**
		 * Each call makes a new Answer from the builder's values at that moment. One builder can
		 * therefore produce several answers, and later with-calls do not change answers already
		 * built.
		 */
		public Answer build() {
			return new Answer(this);
		}
	}

	private Answer(Builder builder) {
		this.id = builder.id;
		this.userId = builder.userId;
		this.questionId = builder.questionId;
		this.answer = builder.answer;
		this.created = builder.created;
		this.modified = builder.modified;
	}
}
