/*
 * Holds one KPI entry for display: an index, a value ID and name, a rank type, and camera-related
 * data. The data sits in public fields that the getters and setters also expose. Yes/no flags are
 * stored as strings, starting at "N" and "false", not as booleans. getKPIwith_AT and toString both
 * combine the index and the name into text labels.
 */
package com.pelvelor.idunnololz.widgets;

import java.util.ArrayList;

public class KPIBean {
	
	public String isSubGroup = "N";
	public String kpiIndex = "";
	public String ValueID = "";
	public String ValueName = "";
	public String rankType = "";
	public String camActive = "false";
	/**
	 * Starts as an empty list, so getCamPhotoLenth returns 0 before any photos are set.
	 * setCamPhoto stores the list it is given, so passing null there makes getCamPhotoLenth throw.
	 */
	public ArrayList<String> camPhoto = new ArrayList<String>();
	public String camFeedback = "";
	public String camShowFeedback = "false";

    public String getIsSubGroup() {
        return isSubGroup;
    }

    public void setIsSubGroup(String isSubGroup) {
        this.isSubGroup = isSubGroup;
    }

    public String getKpiIndex() {
        return kpiIndex;
    }

    public void setKpiIndex(String kpiIndex) {
        this.kpiIndex = kpiIndex;
    }

    public String getValueID() {
        return ValueID;
    }

    public void setValueID(String valueID) {
        ValueID = valueID;
    }

    public String getValueName() {
        return ValueName;
    }

    public void setValueName(String valueName) {
        ValueName = valueName;
    }

    public String getRankType() {
        return rankType;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    public ArrayList<String> getCamPhoto() {
        return camPhoto;
    }

    public void setCamPhoto(ArrayList<String> camPhoto) {
        this.camPhoto = camPhoto;
    }

    public int getCamPhotoLenth() {
        return camPhoto.size();
    }

    public String getCamActive() {
        return camActive;
    }

    public void setCamActive(String camActive) {
        this.camActive = camActive;
    }

    public String getCamFeedback() {
        return camFeedback;
    }

    public void setCamFeedback(String camFeedback) {
        this.camFeedback = camFeedback;
    }

    public String getCamShowFeedback() {
        return camShowFeedback;
    }

    public void setCamShowFeedback(String camShowFeedback) {
        this.camShowFeedback = camShowFeedback;
    }

    public String getKPIwith_AT() {
        // Names longer than 35 characters are cut to their first 35 and end with "...". Index "4"
        // with a 40-character name gives "@4: " plus 35 characters plus "...", while a name of
        // exactly 35 characters stays whole.
        if (ValueName.length() > 35) {
            return "@" + kpiIndex + ": " + ValueName.substring(0, 35) + "...";
        } else {
            return "@" + kpiIndex + ": " + ValueName;
        }
    }
	
	@Override
	public String toString() {
		// Joins index and name with two spaces, for example "4  Sales".
		return kpiIndex+"  "+ValueName;
	}

	
}
