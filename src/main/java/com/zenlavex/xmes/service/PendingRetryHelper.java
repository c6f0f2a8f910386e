/*
 * Replays network actions that were queued in FutureActionDatabase after failing, such as
 * registrations from AccountSync.registerAccount. Each stored row names an OnlineAction class and
 * four string arguments. retryPending rebuilds each action by reflection, restores its original
 * time and runs it.
 */
package com.zenlavex.xmes.service;

import android.content.Context;

import com.zenlavex.xmes.action.OnlineAction;
import com.zenlavex.xmes.data.FutureActionDatabase;
import com.zenlavex.xmes.data.FutureOnlineAction;

public class PendingRetryHelper {
	public static void clearRetryState(){
		// Intentionally empty
	}
	
	public static void retryPending(Context context){
		FutureActionDatabase futureActionDb = FutureActionDatabase.getInstance(context);

		OnlineAction actionInstance;
		
		for(FutureOnlineAction postAction: futureActionDb.getAllActions()){
			try {
				// The named class needs a public no-argument constructor; a missing class or
				// failed construction lands in the catch.
				actionInstance = (OnlineAction)Class.forName(postAction.getActionClassName()).newInstance();
				actionInstance.configure(postAction.getFirstArgument(), postAction.getSecondArgument(), postAction.getThirdArgument(), postAction.getFourthArgument());
				actionInstance.setTime(postAction.getTime());
				boolean success = actionInstance.execute(context);
				
				// A false result keeps the row for the next retryPending call. Any exception
				// deletes it, so an action that throws is never retried.
				if(success){
					futureActionDb.deleteAction(postAction.getId());
				}
				
			} catch (Exception e) {
				futureActionDb.deleteAction(postAction.getId());
			}
		}
	}
}
