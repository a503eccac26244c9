/*
 * Carries a watch's settings on top of GeneralHttpData: four nested groups (user details, health
 * figures, device nickname and mode, and on/off switches) plus signal and battery strings. Each
 * group is a non-static inner class, so building one in code needs an enclosing instance, as in
 * data.new Health(). Every String getter here, at the top level and in the groups, turns a null
 * field into an empty string, so callers can read text without a null check. The four group
 * getters do not do this, and return null until their setter runs.
 */
package com.smarthome.service.service.data;

public class WatchSettingData extends GeneralHttpData {

    /**
     * The four group references have no initial value, so a caller must null-check getUserinfo(),
     * getHealth(), getDeviceinfo() or getSwitchers() before reading through them.
     */
    private Userinfo userinfo;//用户信息设置
    private Health health;//健康相关信息
    private Deviceinfo deviceinfo;//设备信息
    private Switchers switchers;//开关设置
    /**
     * Signal and battery are kept as raw strings and never parsed here. A null stored through
     * either setter comes back from its getter as an empty string.
     */
    private String signal;
    private String battery;


    public Userinfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(Userinfo userinfo) {
        this.userinfo = userinfo;
    }

    public Health getHealth() {
        return health;
    }

    public void setHealth(Health health) {
        this.health = health;
    }

    public Deviceinfo getDeviceinfo() {
        return deviceinfo;
    }

    public void setDeviceinfo(Deviceinfo deviceinfo) {
        this.deviceinfo = deviceinfo;
    }

    public Switchers getSwitchers() {
        return switchers;
    }

    public void setSwitchers(Switchers switchers) {
        this.switchers = switchers;
    }

    public String getSignal() {
        return signal == null ? "" : signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getBattery() {
        return battery == null ? "" : battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    /**
     * An instance whose fields were never set still yields empty strings from all three getters,
     * so an empty value cannot be told apart from one that was never given.
     */
    public class Userinfo {
        private String birthday;
        //家庭住址
        private String address;
        //电话
        private String phone;


        public String getBirthday() {
            return birthday == null ? "" : birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getAddress() {
            return address == null ? "" : address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPhone() {
            return phone == null ? "" : phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * Health figures are all strings, including the BPH_top/BPH_bottom, BPL_top/BPL_bottom and
     * P_top/P_bottom pairs. Nothing here checks that a value is numeric or ties a top value to its
     * bottom value.
     */
    public class Health {
        //血压
        private String BPH_top;
        private String BPH_bottom;
        private String BPL_top;
        private String BPL_bottom;
        private String P_top;
        private String P_bottom;

        //身形
        private String stature;
        private String weight;

        //性别
        private String gender;
        //血型
        private String bloodtype;
        //疾病
        private String medical_history;

        public String getBPH_top() {
            return BPH_top == null ? "" : BPH_top;
        }

        public void setBPH_top(String BPH_top) {
            this.BPH_top = BPH_top;
        }

        public String getBPH_bottom() {
            return BPH_bottom == null ? "" : BPH_bottom;
        }

        public void setBPH_bottom(String BPH_bottom) {
            this.BPH_bottom = BPH_bottom;
        }

        public String getBPL_top() {
            return BPL_top == null ? "" : BPL_top;
        }

        public void setBPL_top(String BPL_top) {
            this.BPL_top = BPL_top;
        }

        public String getBPL_bottom() {
            return BPL_bottom == null ? "" : BPL_bottom;
        }

        public void setBPL_bottom(String BPL_bottom) {
            this.BPL_bottom = BPL_bottom;
        }

        public String getP_top() {
            return P_top == null ? "" : P_top;
        }

        /**
         * The field is assigned without this. because the parameter p_top differs from the field
         * P_top only in case, so neither name hides the other. setP_bottom relies on the same
         * difference.
         */
        public void setP_top(String p_top) {
            P_top = p_top;
        }

        public String getP_bottom() {
            return P_bottom == null ? "" : P_bottom;
        }

        public void setP_bottom(String p_bottom) {
            P_bottom = p_bottom;
        }

        public String getStature() {
            return stature == null ? "" : stature;
        }

        public void setStature(String stature) {
            this.stature = stature;
        }

        public String getWeight() {
            return weight == null ? "" : weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getGender() {
            return gender == null ? "" : gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getBloodtype() {
            return bloodtype == null ? "" : bloodtype;
        }

        public void setBloodtype(String bloodtype) {
            this.bloodtype = bloodtype;
        }

        public String getMedical_history() {
            return medical_history == null ? "" : medical_history;
        }

        public void setMedical_history(String medical_history) {
            this.medical_history = medical_history;
        }
    }

    public class Deviceinfo {
        private String nickname;            //昵称
        private String mode;                //模式
        public String getNickname() {
            return nickname == null ? "" : nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMode() {
            return mode == null ? "" : mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }
    }

    /**
     * Each switch is held as a string rather than a boolean, so this class does not define which
     * text means on or off. An unset switch reads back as an empty string.
     */
    public class Switchers {
        //围栏开关
        private String fencing;
        //低电量提醒开关
        private String lowpower;
        //计步器开关
        private String pedometer;
        //白名单开关
        private String whitelist;
        //勿扰模式开关
        private String DND;
        public String getFencing() {
            return fencing == null ? "" : fencing;
        }

        public void setFencing(String fencing) {
            this.fencing = fencing;
        }

        public String getLowpower() {
            return lowpower == null ? "" : lowpower;
        }

        public void setLowpower(String lowpower) {
            this.lowpower = lowpower;
        }

        public String getPedometer() {
            return pedometer == null ? "" : pedometer;
        }

        public void setPedometer(String pedometer) {
            this.pedometer = pedometer;
        }

        public String getWhitelist() {
            return whitelist == null ? "" : whitelist;
        }

        public void setWhitelist(String whitelist) {
            this.whitelist = whitelist;
        }

        public String getDND() {
            return DND == null ? "" : DND;
        }

        /**
         * The upper-case name DND is kept as it stands in the field, the getter and the setter.
         */
        public void setDND(String DND) {
            this.DND = DND;
        }
    }
}
