/*
 * Carries one subject's details as an immutable object. The nested Builder collects values through
 * chained with* calls, each returning the same builder, and build() passes the builder to the
 * private constructor, which copies every field once. All fields are final and have only getters,
 * so a built Subject never changes and a new one must be built to alter any value. No value is
 * checked or derived, so callers must supply consistent counts and flags themselves.
 */
package com.fensalix.myopencourses.data;

// Beans are built only through the nested Builder.
public class Subject {
	
	// Constant values
	
	final int id;
	/**
	 * Any value not given to the Builder keeps Java's default here: 0 for int fields, null for
	 * String fields and false for hasSyllabus.
	 */
	final int disciplineId;
	final String name;
	final String syllabusPdf;
	final int contentType;
	final String contents;
	final String syllabusHtml;
	final String description;
	final int status;
	final String institute;
	/**
	 * The has* fields here are ints while hasSyllabus is a boolean; the constructor copies each as
	 * given and nothing ties them together, so for example hasVideo 0 and videoCount 5 can
	 * coexist.
	 */
	final int hasSyllabusPdf;
	final int hasDownload;
	final int hasVideo;
	final int hasHtml;
	final int tarSize;
	final int instituteId;
	final int videoCount;
	final int downloadCount;
	final String slug;
	final boolean hasSyllabus;
	
	
	// Getters
	public int getId() {
		return id;
	}

	public int getDisciplineId() {
		return disciplineId;
	}

	public String getName() {
		return name;
	}

	public String getSyllabusPdf() {
		return syllabusPdf;
	}

	public int getContentType() {
		return contentType;
	}

	public String getContents() {
		return contents;
	}

	public String getSyllabusHtml() {
		return syllabusHtml;
	}

	public String getDescription() {
		return description;
	}

	public int getStatus() {
		return status;
	}

	public String getInstitute() {
		return institute;
	}

	public int getHasSyllabusPdf() {
		return hasSyllabusPdf;
	}

	public int getHasDownload() {
		return hasDownload;
	}

	public int getHasVideo() {
		return hasVideo;
	}

	public int getHasHtml() {
		return hasHtml;
	}

	public int getTarSize() {
		return tarSize;
	}

	public int getInstituteId() {
		return instituteId;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public String getSlug() {
		return slug;
	}

	/**
	 * Returns the boolean flag, which is set independently of the int returned by
	 * getHasSyllabusPdf.
	 */
	public boolean isHasSyllabus() {
		return hasSyllabus;
	}
	
	/**
	 * Reached only through Builder.build(); it copies fields one by one, so a final field added to
	 * the class must also be assigned here, or the class fails to compile because that field is
	 * left unassigned.
	 */
	private Subject(Builder builder){
		this.id = builder.id;
		this.disciplineId = builder.disciplineId;
		this.name = builder.name;
		this.syllabusPdf = builder.syllabusPdf;
		this.contentType = builder.contentType;
		this.contents = builder.contents;
		this.syllabusHtml = builder.syllabusHtml;
		this.description = builder.description;
		this.status = builder.status;
		this.institute = builder.institute;
		this.hasSyllabusPdf = builder.hasSyllabusPdf;
		this.hasDownload = builder.hasDownload;
		this.hasVideo = builder.hasVideo;
		this.hasHtml = builder.hasHtml;
		this.tarSize = builder.tarSize;
		this.instituteId = builder.instituteId;
		this.videoCount = builder.videoCount;
		this.slug = builder.slug;
		this.downloadCount = builder.downloadCount;
		this.hasSyllabus = builder.hasSyllabus;
	}
	
	/**
	 * Builder fields are private and mutable; the same builder can be reused, and each build()
	 * yields a separate Subject with the values set up to that call, unaffected by later with*
	 * calls.
	 */
	public static class Builder
	{
		private int id;
		private int disciplineId;
		private String name;
		private String syllabusPdf;
		private int contentType;
		private String contents;
		private String syllabusHtml;
		private String description;
		private int status;
		private String institute;
		private int hasSyllabusPdf;
		private int hasDownload;
		private int hasVideo;
		private int hasHtml;
		private int tarSize;
		private int instituteId;
		private int videoCount;
		private int downloadCount;
		private String slug; 
		private boolean hasSyllabus; 
		
		public Builder withId(int id){
			this.id = id;
			return this;
		}
		
		public Builder withDisciplineId(int disciplineId){
			this.disciplineId = disciplineId;
			return this;
		}
		
		public Builder withName(String name){
			this.name = name;
			return this;
		}
		
		public Builder withSyllabusPdf(String syllabusPdf){
			this.syllabusPdf = syllabusPdf;
			return this;
		}
		
		public Builder withContentType(int contentType){
			this.contentType = contentType;
			return this;
		}
		
		public Builder withContents(String contents){
			this.contents = contents;
			return this;
		}
		
		public Builder withSyllabusHtml(String syllabusHtml){
			this.syllabusHtml = syllabusHtml;
			return this;
		}
		
		public Builder withDescription(String description){
			this.description = description;
			return this;
		}
		
		public Builder withStatus(int status){
			this.status = status;
			return this;
		}
		
		public Builder withInstitute(String institute){
			this.institute = institute;
			return this;
		}
		
		public Builder withHasSyllabusPdf(int hasSyllabusPdf){
			this.hasSyllabusPdf = hasSyllabusPdf;
			return this;
		}
		
		public Builder withHasDownload(int hasDownload){
			this.hasDownload = hasDownload;
			return this;
		}
		
		public Builder withHasVideo(int hasVideo){
			this.hasVideo = hasVideo;
			return this;
		}
		
		public Builder withHasHtml(int hasHtml){
			this.hasHtml = hasHtml;
			return this;
		}
		
		public Builder withTarSize(int tarSize){
			this.tarSize = tarSize;
			return this;
		}
		
		public Builder withInstituteId(int instituteId){
			this.instituteId = instituteId;
			return this;
		}
		
		public Builder withVideoCount(int videoCount){
			this.videoCount = videoCount;
			return this;
		}
		
		public Builder withDownloadCount(int downloadCount){
			this.downloadCount = downloadCount;
			return this;
		}
		
		public Builder withSlug(String slug){
			this.slug = slug;
			return this;
		}
		
		public Builder withHasSyllabus(boolean hasSyllabus){
			this.hasSyllabus = hasSyllabus;
			return this;
		}
		
		/**
		 * Performs no validation, so build() succeeds even on a fresh builder with nothing set.
		 */
		public Subject build(){
			return new Subject(this);
		}
		
	}

}
