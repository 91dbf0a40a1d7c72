/*
 * Holds a contact's name and job, two integer counts named related and numbers, and two ids, one
 * from the server and one local, each with plain accessors.
 */
package com.melsario.bean;

/**
 * 联系人
 */
public class ContactInfo {
    private int related;
    private int numbers;
    private String job;
    private String name;
    /**
     * Both ids are primitive ints, so an id that was never assigned reads as 0 and looks the same
     * as a real id of 0.
     */
    private int remoteID; // 服务器ID
    private int localID; // 本地ID

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public int getRelated() {
        return related;
    }

    public void setRelated(int related) {
        this.related = related;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }

    public int getLocalID() {
        return localID;
    }

    public void setLocalID(int localID) {
        this.localID = localID;
    }
}
