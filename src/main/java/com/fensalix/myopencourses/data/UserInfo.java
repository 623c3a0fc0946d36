/*
 * Holds one user's profile as an immutable object. The nested Builder gathers values through
 * chained with* calls, and build() passes it to the private constructor, which copies each value
 * into a final field exposed only by a getter.
 */
package com.fensalix.myopencourses.data;

/**
 * UserInfo data bean with final attributes, built through its nested Builder.
 */

public class UserInfo  {
	
	/**
	 * Fields are package-private and final, so classes in this package can read but not reassign
	 * them; builder values left unset arrive as 0 or null.
	 */
	final int id;
	
	final int roleId;
	
	final int instituteId;
	
	final int userFrom;
	
	final String socialId;
	
	final String name;
	
	final String profileImageUrl;
	
	final String uniqueName;
	
	final int dailyDigest;
	
	final String instituteName;
	
	  
	public int getId() {
		return id;
	}

	public int getRoleId() {
		return roleId;
	}

	public int getInstituteId() {
		return instituteId;
	}

	public int getUserFrom() {
		return userFrom;
	}

	public String getSocialId() {
		return socialId;
	}

	public String getName() {
		return name;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public int getDailyDigest() {
		return dailyDigest;
	}

	public String getInstituteName() {
		return instituteName;
	}
	
	/**
	 * Callable only from Builder.build(), so the Builder is the only way to create a UserInfo.
	 */
	private UserInfo(Builder builder){
		this.id = builder.id;
		this.roleId = builder.roleId;
		this.instituteId = builder.instituteId;
		this.userFrom = builder.userFrom;
		this.socialId = builder.socialId;
		this.name = builder.name;
		this.profileImageUrl = builder.profileImageUrl;
		this.uniqueName = builder.uniqueName;
		this.dailyDigest = builder.dailyDigest;
		this.instituteName = builder.instituteName;
		}
	
	
	/**
	 * Static nested class for building the UserInfo data bean;
	 * build() returns a new UserInfo.
	 */
	public static class Builder{
		private int id;
		private int roleId;
		private int instituteId;
		private int userFrom;
		private String socialId;
		private String name;
		private String profileImageUrl;
		private String uniqueName;
		private int dailyDigest;
		private String instituteName;
		
		/**
		 * Explicit no-argument constructor; the builder starts with every field at its default.
		 */
		public Builder(){}
		
		public Builder withId(int id){
			this.id = id;
			return this;
		}

		public Builder withRoleId(int roleId){
			this.roleId = roleId;
			return this;
		}

		public Builder withInstituteId(int instituteId){
			this.instituteId = instituteId;
			return this;
		}
		public Builder withUserFrom(int userFrom){
			this.userFrom = userFrom;
			return this;
		}
		public Builder withSocialId(String socialId){
			this.socialId = socialId;
			return this;
		}
		
		public Builder withName(String name){
			this.name = name;
			return this;
		}

		public Builder withProfileImageUrl(String profileImageUrl){
			this.profileImageUrl = profileImageUrl;
			return this;
		}
		public Builder withUniqueName(String uniqueName){
			this.uniqueName = uniqueName;
			return this;
		}
		public Builder withDailyDigest(int dailyDigest){
			this.dailyDigest = dailyDigest;
			return this;
		}
		/**
		 * Stores the value read back by getInstituteName.
		 */
		public Builder withInstitueName(String instituteName){
			this.instituteName = instituteName;
			return this;
		}
		
		/**
		 * Each call builds a new UserInfo from the builder's current values, so one builder can
		 * produce several users that differ only in fields changed between calls.
		 */
		public UserInfo build(){
			return new UserInfo(this);
		}
	}
}
