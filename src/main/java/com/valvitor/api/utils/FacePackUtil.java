/*
 * Keeps face pack IDs as one comma-separated string in LocalStore, newest first, and uses that
 * list to order face info lists for display.
 */
package com.valvitor.api.utils;

import com.valvitor.api.data.face.FaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包ID存放
 */
public class FacePackUtil {

	/**
	 * Synchronized so two concurrent adds cannot both read the old list and lose one write; an ID
	 * already present leaves the list unchanged, and a new ID is prepended, for example adding "b"
	 * to "a" stores "b,a".
	 */
	public static synchronized void addPack(String packageID){
		String packStr = LocalStore.shareInstance().getPackageList();
		if( packStr.length() > 0 ){
			//split
			String[] packArray = packStr.split("[,]");
			for (String pid : packArray) {
				if( pid.equals(packageID) ){
					return;
				}
			}
			packStr = packageID + "," + packStr;
		}
		else{
			packStr = packageID;
		}
		
		LocalStore.shareInstance().setPackageList(packStr);
	}
	
	public static void updatePack(String packages){
		LocalStore.shareInstance().setPackageList(packages);
	}
	
	public static void removePack(){
		LocalStore.shareInstance().delPackageList();
	}

	/**
	 * Returns null, not an empty array, when nothing is stored.
	 */
	public static String[] getPacks(){
		String packStr = LocalStore.shareInstance().getPackageList();
		if( packStr.length() > 0 ){
			return packStr.split(",");
		}
		return null;
	}
	
	/**
	 * Builds the result in two passes: first infos whose pack ID matches each stored ID
	 * case-insensitively, in stored order, then every info whose pack has download status 0 in
	 * LocalStore.
	 */
	public static List<FaceInfo> sort(List<FaceInfo> infos) {
		List<FaceInfo> sortInfos = new ArrayList<FaceInfo>();
		String[] pks = getPacks();
		 if( null != pks && pks.length > 0){
			 for (int k = 0; k <  pks.length; k++) {
				 for (int i = 0; i < infos.size(); i++) {
					 FaceInfo info = infos.get(i);
					 if(info.getPackageID().equalsIgnoreCase(pks[k])){
						 sortInfos.add(info);
					 }
				 }
			}
		 }
		
		 for (int i = 0; i < infos.size(); i++) {
			 	FaceInfo info = infos.get(i);
				if( LocalStore.shareInstance().getPackageIsDown(info.getPackageID()) == 0 ){
					sortInfos.add(info);
				}
		 }
		return sortInfos;
	}
}
