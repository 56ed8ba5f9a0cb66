package com.welmedor.framework.engine;

import java.util.HashMap;

public class ServicePersent {
	private static HashMap _SERVICE_PERSENT = new HashMap();
	// -1 when no progress is recorded; a finished (100) entry is removed once read
	public static int getServicePersent(String sService){
		int persent = -1;
		if(_SERVICE_PERSENT.containsKey(sService)){
			persent = Integer.parseInt(_SERVICE_PERSENT.get(sService).toString());
		}	
		if(persent==100){
			_SERVICE_PERSENT.remove(sService);
		}
		return persent;
	}
	public static void setServicePersent(String sService,int persent){
		_SERVICE_PERSENT.put(sService,String.valueOf(persent));
	}
}
