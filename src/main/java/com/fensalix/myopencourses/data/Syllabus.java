/*
 * Holds a subject's syllabus sections as an immutable object built through the nested Builder.
 * Chained with* calls fill the builder, and build() hands it to the private constructor, which
 * copies every field. All fields are final, so values are fixed at build time.
 */
package com.fensalix.myopencourses.data;

public class Syllabus {
	final int id;
	/**
	 * Links the syllabus to a subject by id; nothing here checks that such a subject exists.
	 */
	final int subjectId;
	final String prerequisites; // Recommended Preparation
	final String textreference; // Text & Reference
	final String hyperlinks;
	final String additional;
	final String details;
	final String created;
	final String modified;
	
	public int getId() {
		return id;
	}
	public int getSubjectId() {
		return subjectId;
	}
	public String getPrerequisites() {
		return prerequisites;
	}
	public String getTextreference() {
		return textreference;
	}
	public String getHyperlinks() {
		return hyperlinks;
	}
	public String getAdditional() {
		return additional;
	}
	public String getDetails() {
		return details;
	}
	public String getCreated() {
		return created;
	}
	/**
	 * Declared before the constructor it calls, an order Java allows; fields left unset stay 0 or
	 * null in the built Syllabus.
	 */
	public static class Builder{
		private int id;
		private int subjectId;
		private String prerequisites;
		private String textreference;
		private String hyperlinks;
		private String additional;
		private String details;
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
		
		public Builder withPrerequisites(String prerequisites){
			this.prerequisites = prerequisites;
			return this;
		}
		
		public Builder withTextreference(String textreference){
			this.textreference = textreference;
			return this;
		}
		
		public Builder withHyperlinks(String hyperlinks){
			this.hyperlinks = hyperlinks;
			return this;
		}
		
		public Builder withAdditional(String additional){
			this.additional = additional;
			return this;
		}
		
		public Builder withDetails(String details){
			this.details = details;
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
		
		public Syllabus build(){
			return new Syllabus(this);
		}
	}
	/**
	 * Assignments follow alphabetical order rather than declaration order; the order has no
	 * effect, since each assignment only copies one builder field.
	 */
	private Syllabus(Builder builder){
		this.additional = builder.additional;
		this.created = builder.created;
		this.details = builder.details;
		this.hyperlinks = builder.hyperlinks;
		this.id = builder.id;
		this.modified = builder.modified;
		this.prerequisites = builder.prerequisites;
		this.subjectId = builder.subjectId;
		this.textreference = builder.textreference;
	}
}
