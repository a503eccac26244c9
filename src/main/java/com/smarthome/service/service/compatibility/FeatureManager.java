/*
 * Keeps two Feature sets: the phone's, fixed by the constructor, and the terminal's, which starts
 * with every version at 0. synchronizeFeature sends the phone set to the terminal as id/version
 * pairs. It then replaces the terminal set with the reply, or with an all-zero set when the reply
 * is not a FeatureSyncRsp. featureToList and featureFromList convert by FeatureAnnotation id, so
 * the order of pairs in a list does not matter when reading.
 */
package com.smarthome.service.service.compatibility;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.FeatureSyncReq;
import com.smarthome.service.net.msg.term.FeatureSyncRsp;
import com.smarthome.service.net.util.ReflectExtUtil;
import com.smarthome.service.service.Service;
import com.smarthome.service.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FeatureManager {
	
	private Feature phoneFeature = new Feature();
	
	/**
	 * setTermFeature, resetTermFeature and synchronizeFeature replace this object rather than
	 * change it, so a Feature fetched earlier with getTermFeature keeps its old values.
	 */
	private Feature termFeature = new Feature();

	public FeatureManager(){
		initPhoneFeature();
	}

	/**
	 * Declares what this side supports: version 1 for every feature except modifyVibrationSens,
	 * which gets 2, the value of Feature.MODIFY_VIBRATION_SENS_VER_DETAIL.
	 */
	private void initPhoneFeature(){
		phoneFeature = new Feature();
		phoneFeature.setRemoteSnap((byte)1);
		phoneFeature.setSyncTime((byte)1);
		phoneFeature.setRemoteConnectPromptSwitch((byte)1);
		phoneFeature.setFormatTFCard((byte)1);
		phoneFeature.setModifyVibrationSens((byte)2);
		phoneFeature.setModifyVideoQuality((byte)1);
		phoneFeature.setWaterMark((byte)1);
		phoneFeature.setResetTerm((byte)1);
		phoneFeature.setRebootTerm((byte)1);
		phoneFeature.setCameraMove((byte)1);
		phoneFeature.setNightVision((byte)1);
		phoneFeature.setOnOffPrompt((byte)1);
		phoneFeature.setModifyVibrationMessage((byte)1);
		phoneFeature.setTermModel((byte)1);
	}
	
	public Feature getPhoneFeature(){
		return this.phoneFeature;
	}
	
	public Feature getTermFeature(){
		return this.termFeature;
	}
	
	public void setTermFeature(Feature termFeature){
		this.termFeature = termFeature;
	}
	
	public void resetTermFeature(){
		this.termFeature = new Feature();
	}
	
	public void synchronizeFeature(){
		Service service = Service.getInstance();
		FeatureSyncReq syncReq = new FeatureSyncReq();
		
		syncReq.setPhoneFeatureList(featureToList(getPhoneFeature()));
		
		MPlanetMessage rsp = service.sendReqToTerminal(syncReq);
		// A null reply also fails this instanceof test, so it too leaves the terminal set all
		// zero, and isSupport answers false for every id.
		if(!(rsp instanceof FeatureSyncRsp)){
			Logger.error("reqeust FeatureSyncRsp, receive:%s", rsp);
			
			Feature defaultTermFeature = new Feature();
			setTermFeature(defaultTermFeature);
		}else{
			FeatureSyncRsp syncRsp = (FeatureSyncRsp)rsp;
			// Ids the terminal did not send stay at 0, so those features read as unsupported.
			Feature termFeature = featureFromList(syncRsp.getTermFeatureList());
			
			setTermFeature(termFeature);
		}
	}
	
	/**
	 * Builds one FeatureElement per annotated field, with the id taken from the annotation and the
	 * version from the field. For example, modifyVibrationSens in the phone set becomes {id:5,
	 * version:2}. A field without the annotation throws inside the try, gets printed and is
	 * skipped, so only annotated fields reach the list.
	 */
	public static List<FeatureElement> featureToList(Feature feature){
		List<FeatureElement> featureList = new ArrayList<FeatureElement>();
		Field[] fields = ReflectExtUtil.getDeclaredSortedFileds(Feature.class);
		
		for(Field field : fields){
			try{
				FeatureAnnotation featureAnno = field.getAnnotation(FeatureAnnotation.class);
				field.setAccessible(true);

				if(featureAnno == null){
					throw new Exception(String.format(Locale.getDefault(), "feature(%s) hasn't FeatureAnnotation", field.getName()));
				}
				
				FeatureElement featureElement = new FeatureElement();
				featureElement.setId(featureAnno.id());
				featureElement.setVersion(field.getByte(feature));
				featureList.add(featureElement);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return featureList;
	}
	
	/**
	 * Gives each annotated field the version of the first element with the same id. Later
	 * duplicates and unknown ids are ignored, and unmatched fields stay 0. A null list makes the
	 * inner loop throw inside the try for every field, so an all-zero Feature comes back.
	 */
	public static Feature featureFromList(List<FeatureElement> featureList){
		Feature feature = new Feature();
		Field[] fields  = ReflectExtUtil.getDeclaredSortedFileds(Feature.class);
		
		for(Field field : fields){
			try{
				FeatureAnnotation featureAnno = field.getAnnotation(FeatureAnnotation.class);
				field.setAccessible(true);

				if(featureAnno == null){
					throw new Exception(String.format(Locale.getDefault(), "feature(%s) hasn't FeatureAnnotation", field.getName()));
				}
				byte id = featureAnno.id();

				for (FeatureElement featureElement : featureList) {
					if(id == featureElement.getId()){
						field.setByte(feature, featureElement.getVersion());
						break;
					}
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return feature;
	}
}
