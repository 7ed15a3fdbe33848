/*
 * Mutable holder for what Submitter passes to ServiceHelper.submit: login values matching
 * loginTable's msisdn, pin, is_fsa, udid, password and token columns, plus a service URL and a
 * version.
 */
package za.co.rallator.smartrica.exception;

public final class RequestData {

    /**
     * serviceUrl and version have setters but no getters here, and every field stays null until
     * set.
     */
    private String serviceUrl;
    private String version;
    private String password;
    private String msisdn;
    private String pin;
    /**
     * isFsa is held as a String, matching the TEXT type of the is_fsa column.
     */
    private String isFsa;
    private String token;
    private String udid;

    public final String getPin() {
        return pin;
    }
    public final void setMsisdn(String msisdn){
       this.msisdn = msisdn;
    }
    public final String getToken() {
        return token;
    }
    public final void setPin(String pin){
        this.pin = pin;
    }
    public final String getUdid(){
        return udid;
    }
    public final void setToken(String token){
        this.token = token;
    }

    public final String getPassword() {
        return password;
    }

    public final void setUdid(String udid){
        this.udid = udid;
    }
    public final String getIsFsa() {
        return isFsa;
    }

    public final void setPassword(String password) {
        this.password = password;
    }
    public final void setIsFsa(String isFsa) {
        this.isFsa = isFsa;
    }
    public final void setServiceUrl(String url) {
        this.serviceUrl = url;
    }
    public final void setVersion(String ver) {
        this.version = ver;
    }

}
