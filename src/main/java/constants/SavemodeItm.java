/*
 * Holds one saving-mode profile: a name, an int id, a checkeditbtn string and a string value for
 * each device setting. The full constructor sets every profile field but not radioChk or checkbx.
 * The three-argument constructor sets only radioChk, name and checkbx. The no-argument constructor
 * sets nothing, so unset strings stay null, id stays 0 and checkbx stays false.
 */
package constants;

public class SavemodeItm {

    /**
     * Every setting is kept as a String, so its meaning depends only on the text that callers
     * store and compare.
     */
    private String name, wifi,brightness, timeout, bluetooth, mobiledata, sync, hapticFeedback, sound,airplane;
    private int id;
    private  String checkeditbtn;
    /**
     * Public but also reachable through getRadioChk and setRadioChk, so both routes read and write
     * the same value.
     */
    public String radioChk;
    /**
     * Public and without accessors, so callers read and write it directly.
     */
    public boolean checkbx;

    public String getCheckeditbtn() {
        return checkeditbtn;
    }

    public void setCheckeditbtn(String checkeditbtn) {
        this.checkeditbtn = checkeditbtn;
    }

    public SavemodeItm(String radioChk, String name, boolean checkbx) {
        this.radioChk = radioChk;
        this.name = name;
        this.checkbx = checkbx;
    }

    /**
     * Every setting is a positional String, so swapping two arguments such as wifi and brightness
     * still compiles; id and checkeditbtn come last.
     */
    public SavemodeItm(String name, String wifi, String brightness, String timeout,
                       String bluetooth, String mobiledata, String sync, String hapticFeedback,
                       String sound, String airplane,int id,   String   checkeditbtn) {

        this.name = name;
        this.wifi = wifi;
        this.brightness = brightness;
        this.timeout = timeout;
        this.bluetooth = bluetooth;
        this.mobiledata = mobiledata;
        this.sync = sync;
        this.hapticFeedback = hapticFeedback;
        this.sound = sound;
        this.airplane= airplane;
        this.id=id;
        this.checkeditbtn = checkeditbtn;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public SavemodeItm() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getMobiledata() {
        return mobiledata;
    }

    public void setMobiledata(String mobiledata) {
        this.mobiledata = mobiledata;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public String getHapticFeedback() {
        return hapticFeedback;
    }

    public void setHapticFeedback(String hapticFeedback) {
        this.hapticFeedback = hapticFeedback;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getAirplane() {
        return airplane;
    }

    public void setAirplane(String airplane) {
        this.airplane = airplane;
    }

    /**
     * Returns the same value as reading the public radioChk field directly.
     */
    public String getRadioChk() {
        return radioChk;
    }

    public void setRadioChk(String radioChk) {
        this.radioChk = radioChk;
    }
}
