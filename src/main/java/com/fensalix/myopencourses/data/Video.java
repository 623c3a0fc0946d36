/*
 * Holds one video's metadata as an object assembled through the nested Builder. Chained with*
 * calls fill the builder, and build() passes it to the private constructor, which copies each
 * value. Nearly all fields are final and read through getters; only modified and isVideo can
 * change afterward, through their setters. Three file/size pairs hold an mp4, flv and 3gp variant
 * side by side, each independent of the others.
 */
package com.fensalix.myopencourses.data;

/**
 * Silences unused-member warnings for this class.
 */
@SuppressWarnings("unused")
public class Video {
	
	final int id;
	final int subjectId;
	final int lectureId;
	final String name;
	final String videoId;
	final String youtubeId;
	final String fileMp4;
	final String fileFlv;
	final String file3gp;
	/**
	 * Sizes are ints copied as given; a variant left unset in the Builder reads back as a null
	 * file and a size of 0.
	 */
	final int sizeMp4;
	final int sizeFlv;
	final int size3gp;
	/**
	 * Sequence is stored as given; nothing here orders or checks videos by it.
	 */
	final int sequence;
	final int creatorId;
	final String description;
	final int moduleId;
	final int downloadCount;
	/**
	 * Duration is kept as a string and is not parsed.
	 */
	final String duration;
	final String slug;
	final String created;
	/**
	 * Left non-final so setModified can replace the value the Builder supplied.
	 */
	String modified;
	
	/**
	 * Starts true for each Video, whereas Download starts the same flag as false; the Builder
	 * never sets it, so only setVideo or direct package access changes it.
	 */
	boolean isVideo = true;
	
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

	public int getLectureId() {
		return lectureId;
	}

	public String getName() {
		return name;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getYoutubeId() {
		return youtubeId;
	}

	public String getFileMp4() {
		return fileMp4;
	}

	public String getFileFlv() {
		return fileFlv;
	}

	public String getFile3gp() {
		return file3gp;
	}

	public int getSizeMp4() {
		return sizeMp4;
	}

	public int getSizeFlv() {
		return sizeFlv;
	}

	public int getSize3gp() {
		return size3gp;
	}

	public int getSequence() {
		return sequence;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public String getDescription() {
		return description;
	}

	public int getModuleId() {
		return moduleId;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public String getDuration() {
		return duration;
	}

	public String getSlug() {
		return slug;
	}

	public String getCreated() {
		return created;
	}

	/**
	 * Reached only from Builder.build(); a final field added to the class without an assignment
	 * here will not compile, while a missing assignment to the non-final modified would compile
	 * and leave it null.
	 */
	private Video(Builder builder){
		this.id = builder.id;
		this.subjectId = builder.subjectId;
		this.lectureId = builder.lectureId;
		this.name = builder.name;
		this.videoId = builder.videoId;
		this.youtubeId = builder.youtubeId;
		this.fileMp4 = builder.fileMp4;
		this.fileFlv = builder.fileFlv;
		this.file3gp = builder.file3gp;
		this.sizeMp4 = builder.sizeMp4;
		this.sizeFlv = builder.sizeFlv;
		this.size3gp = builder.size3gp;
		this.sequence = builder.sequence;
		this.creatorId=builder.creatorId;
		this.description = builder.description;
		this.moduleId = builder.moduleId;
		this.downloadCount =builder.downloadCount;
		this.duration = builder.duration;
		this.slug = builder.slug;
		this.created =builder.created;
		this.modified = builder.modified;
	}
	
	/**
	 * The Builder is reusable: every build() creates a distinct Video from the values set so far,
	 * and later with* calls leave earlier Videos unchanged because ints and String references are
	 * copied at construction.
	 */
	public static class Builder{
		private int id;
		private int subjectId;
		private int lectureId;
		private String name;
		private String videoId;
		private String youtubeId;
		private String fileMp4;
		private String fileFlv;
		private String file3gp;
		private int sizeMp4;
		private int sizeFlv;
		private int size3gp;
		private int sequence;
		private int creatorId;
		private String description;
		private int moduleId;
		private int downloadCount;
		private String duration;
		private String slug;
		private String created;
		private String modified;
	
		public Builder withId(int id){
			this.id = id;
			return this;
		}
		
		public Builder withSubjectId(int subjectId){
			this.subjectId = subjectId;
			return this;
		}

		public Builder withLectureId(int lectureId){
			this.lectureId = lectureId;
			return this;
		}

		public Builder withName(String name){
			this.name = name;
			return this;
		}
		public Builder withVideoId(String videoId){
			this.videoId = videoId;
			return this;
		}
		public Builder withYoutubeId(String youtubeId){
			this.youtubeId = youtubeId;
			return this;
		}
		public Builder withFileMp4(String fileMp4){
			this.fileMp4 = fileMp4;
			return this;
		}
		
		public Builder withFileFlv(String fileFlv){
			this.fileFlv = fileFlv;
			return this;
		}
		
		public Builder withFile3gp(String file3gp){
			this.file3gp = file3gp;
			return this;
		}
		
		public Builder withSizeMp4(int sizeMp4){
			this.sizeMp4 = sizeMp4;
			return this;
		}
		
		public Builder withSizeFlv(int sizeFlv){
			this.sizeFlv = sizeFlv;
			return this;
		}
		
		public Builder withSize3gp(int size3gp){
			this.size3gp = size3gp;
			return this;
		}
		
		public Builder withSequence(int sequence){
			this.sequence = sequence;
			return this;
		}
		
		public Builder withCreatorId(int creatorId){
			this.creatorId = creatorId;
			return this;
		}
		
		public Builder withDescription(String description){
			this.description = description;
			return this;
		}
		
		public Builder withModuleId(int moduleId){
			this.moduleId = moduleId;
			return this;
		}
		public Builder withDownloadCount(int downloadCount){
			this.downloadCount = downloadCount;
			return this;
		}
		
		public Builder withDuration(String duration){
			this.duration = duration;
			return this;
		}
		
		public Builder withSlug(String slug){
			this.slug = slug;
			return this;
		}
		
		public Builder withCreated(String created){
			this.created = created;
			return this;
		}
		
		public Builder withModified(String modified){
			this.modified = modified;
			return this;
		}
		
		/**
		 * No checks run here, so build() succeeds with any combination of fields set, including
		 * none.
		 */
		public Video build(){
			return new Video(this);
		}
	}
	
}
