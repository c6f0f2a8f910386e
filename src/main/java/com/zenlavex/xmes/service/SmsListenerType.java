/*
 * Two SMS listening modes chosen by DeviceInfo.getSmsListenerType, which stores the choice by
 * constant name.
 */
package com.zenlavex.xmes.service;

public enum SmsListenerType {
	BROADCAST_RECEIVER,
	OBSERVER;
}
