/*
 * Holds one downloadable item's metadata as an object assembled through the nested Builder.
 * Callers chain with* setters, each storing one value and returning the same builder, then call
 * build(), whose private constructor copies every builder field into the item. Most fields are
 * final, so after build() only modified, slug and the isVideo flag can change; modified and
 * isVideo have public setters, while slug can be written directly only inside this package.
 */
package com.fensalix.myopencourses.data;

public class Download {

	final int id;
	final int subjectId;
	final int downloadId;
	final int moduleId;
	final String name;
	final String description;
	final String url;
	final String downloadSize;
	final int downloadType;
	final int downloadCount;
	final String created;
	/**
	 * Non-final, unlike the fields above, so setModified can overwrite the value the Builder
	 * supplied.
	 */
	String modified;
	String slug;
	
	/**
	 * The Builder never sets this flag, so every built item starts with false and changes only
	 * through setVideo or direct package access.
	 */
	boolean isVideo = false;

	public boolean isVideo() {
		return isVideo;
	}

	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public int getId() {
		return id;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public int getDownloadId() {
		return downloadId;
	}

	public int getModuleId() {
		return moduleId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getDownloadSize() {
		return downloadSize;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public String getCreated() {
		return created;
	}

	public String getSlug() {
		return slug;
	}

	/**
	 * Reached only from Builder.build(); a with* call that was skipped leaves the builder's
	 * default, so the matching getter returns 0 for int fields and null for String fields.
	 */
	private Download(Builder builder) {
		this.id = builder.id;
		this.subjectId = builder.subjectId;
		this.downloadId = builder.downloadId;
		this.moduleId = builder.moduleId;
		// The Builder's linkName becomes name, so the value passed to withLinkName is what getName
		// returns.
		this.name = builder.linkName;
		this.description = builder.description;
		this.url = builder.url;
		this.downloadSize = builder.downloadSize;
		this.downloadType = builder.downloadType;
		this.downloadCount = builder.downloadCount;
		this.created = builder.created;
		this.modified = builder.modified;
		this.slug = builder.slug;
	}

	/**
	 * One builder may be reused: each build() makes a separate Download from the current values,
	 * and later with* calls do not alter items already built.
	 */
	public static class Builder {
		private int id;
		private int subjectId;
		private int downloadId;
		private int moduleId;
		private String linkName;
		private String description;
		private String url;
		private String downloadSize;
		private int downloadType;
		private int downloadCount;
		private String created;
		private String modified;
		private String slug;

		public Builder withId(int id) {
			this.id = id;
			return this;
		}

		public Builder withSubjectId(int subjectId) {
			this.subjectId = subjectId;
			return this;
		}

		public Builder withDownloadId(int downloadId) {
			this.downloadId = downloadId;
			return this;
		}

		public Builder withModuleId(int moduleId) {
			this.moduleId = moduleId;
			return this;
		}

		public Builder withLinkName(String linkName) {
			this.linkName = linkName;
			return this;
		}

		public Builder withDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder withUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder withDownloadSize(String downloadSize) {
			this.downloadSize = downloadSize;
			return this;
		}

		public Builder withDownloadType(int downloadType) {
			this.downloadType = downloadType;
			return this;
		}

		public Builder withDownloadCount(int downloadCount) {
			this.downloadCount = downloadCount;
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

		public Builder withSlug(String slug) {
			this.slug = slug;
			return this;
		}

		public Download build() {
			return new Download(this);
		}
	}

}
