/*
 * Lazily creates one AccountManager and hands it out as AccountApi, so all callers share its
 * pending callbacks.
 */
package com.bridetra.platform.account2;

/**
 * 单例类
 */
public final class AccountManagerSingleton {

	private AccountManager manager = null;


	private static final Object lock = new Object();
	private static AccountManagerSingleton instance;
	
	private AccountManagerSingleton(){
		manager = new AccountManager();
	}

	public static AccountApi getAccountManager(){
		return AccountManagerSingleton.getInstance().getManager();
	}
	
	private AccountApi getManager(){
		return manager;
	}
	
	private static AccountManagerSingleton getInstance(){
		// Locking makes concurrent first calls create only one instance.
		synchronized (lock) {
			if(instance == null){
				instance = new AccountManagerSingleton();
			}
		}
		
		return instance;
	}
}
