/*
 * Serializable value object for one call request: number, note, time in milliseconds, a type
 * string, a store id, and sent and callNow flags.
 */
package com.zenlavex.xmes.data;

import java.io.Serializable;

public class CallRequest implements Serializable{

	/**
	 * Row id as text; null until setId is called, as CallRequestStore.toCallRequest does from
	 * column 0.
	 */
	private String id;
	private String number;
	private String note;
	private long time;
	/**
	 * Values used in these files are FRESH, SCHEDULED and FINISHED.
	 */
	private String type;
	/**
	 * sent and callNow are not among the values CallRequestStore.toContentValues writes, so a save
	 * and reload drops them.
	 */
	private boolean sent;
	/**
	 * Set when the server asks for the call to be placed at once.
	 */
	private boolean callNow;
	
	public CallRequest() {
	}

	/**
	 * Starts the request as FRESH, the type that CallRequestStore.getNextFresh and countFresh
	 * select.
	 */
	public CallRequest(String number, String note, long time) {
		this.number = number;
		this.note = note;
		this.time = time;
		this.type = "FRESH";
	}
	
	public CallRequest(String number, String note, long time, String type) {
		this.number = number;
		this.note = note;
		this.time = time;
		this.type = type;
	}
	
	/**
	 * @param time milliseconds
	 */
	public void setTime(long time) {
		this.time = time;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setSent(boolean sent) {
		this.sent = sent;
	}
	
	public boolean isSent() {
		return sent;
	}

	public void setCallNow(boolean callNow) {
		this.callNow = callNow;
	}

	public boolean isCallNow() {
		return callNow;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNote() {
		return note;
	}

	public void setId(String id){
		this.id = id;
	}
	
	
	/**
	 * @return milliseconds
	 */
	public long getTime() {
		return time;
	}

	public String getType() {
		return type;
	}
	
	public String getId() {
		return id;
	}
}
