package com.zenlavex.xmes.data;

import java.util.Date;

/**
 * One queued action as FutureActionDatabase stores it: the action's class name, its time and its
 * four arguments.
 */
public class FutureOnlineAction {

	private String id;
	private String actionClassName;
	private Date time;
	private String firstArgument;
	private String secondArgument;
	private String thirdArgument;
	private String fourthArgument;

	public FutureOnlineAction(String id, String actionClassName, Date time, String firstArgument,
			String secondArgument, String thirdArgument, String fourthArgument) {
		this.id = id;
		this.actionClassName = actionClassName;
		this.time = time;
		this.firstArgument = firstArgument;
		this.secondArgument = secondArgument;
		this.thirdArgument = thirdArgument;
		this.fourthArgument = fourthArgument;
	}

	public String getId() {
		return id;
	}

	public String getActionClassName() {
		return actionClassName;
	}

	public Date getTime() {
		return time;
	}

	public String getFirstArgument() {
		return firstArgument;
	}

	public String getSecondArgument() {
		return secondArgument;
	}

	public String getThirdArgument() {
		return thirdArgument;
	}

	public String getFourthArgument() {
		return fourthArgument;
	}
}
