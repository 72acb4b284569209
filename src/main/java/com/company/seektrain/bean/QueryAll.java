/*
 * Bundles six counts, for trainers, mentors, courses, events, friends and demands, as strings with
 * plain getters and setters. Unlike the entity classes, it neither extends BaseEntity nor
 * implements Serializable.
 */
package com.company.seektrain.bean;

public class QueryAll {

	/**
	 * The fields have no access modifier, so any class in this package can read or write them
	 * directly and bypass the accessors.
	 */
	String trainerNumber;
	String mentorNumber;
	String courseNumber;
	String eventNumber;
	String friendNumber;
	String demandNumber;

	public String getTrainerNumber() {
		return trainerNumber;
	}

	public void setTrainerNumber(String trainerNumber) {
		this.trainerNumber = trainerNumber;
	}

	public String getMentorNumber() {
		return mentorNumber;
	}

	public void setMentorNumber(String mentorNumber) {
		this.mentorNumber = mentorNumber;
	}

	public String getCourseNumber() {
		return courseNumber;
	}

	public void setCourseNumber(String courseNumber) {
		this.courseNumber = courseNumber;
	}

	public String getEventNumber() {
		return eventNumber;
	}

	public void setEventNumber(String eventNumber) {
		this.eventNumber = eventNumber;
	}

	public String getFriendNumber() {
		return friendNumber;
	}

	public void setFriendNumber(String friendNumber) {
		this.friendNumber = friendNumber;
	}

	public String getDemandNumber() {
		return demandNumber;
	}

	public void setDemandNumber(String demandNumber) {
		this.demandNumber = demandNumber;
	}

}
