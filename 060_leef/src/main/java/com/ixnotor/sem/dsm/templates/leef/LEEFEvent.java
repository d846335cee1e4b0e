/*
 * Holds one parsed LEEF record: the five header values in their own fields and the non-blank
 * key=value attributes in a string map. LEEFParser fills it through the header setters and
 * putField, and LEEFParser.setStandardFields reads it back through the typed getters. Each typed
 * getter looks up a LEEFStandardFields constant's name in the map, so it returns null whenever the
 * payload lacked that exact key. Attributes outside the standard set remain reachable through
 * getField and getAllFields.
 */
package com.ixnotor.sem.dsm.templates.leef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container for a single LEEF event.
 */
public class LEEFEvent implements IFormatEvent {

    // LEEF headers
    private String LEEFVersion;
    private String deviceVendor;
    private String deviceProduct;
    private String deviceVersion;
    private String eventID;

    /**
     * Keyed by the exact text before '='. Headers are not stored here, and a repeated key keeps
     * only its last value.
     */
    private Map<String, String> fields = new HashMap<String, String>();

    /**
     * A read-only view: callers cannot change attributes through it, but later putField calls
     * still show through.
     */
    public Map<String, String> getAllFields() {
        return Collections.unmodifiableMap(fields);
    }

    /**
     * Null when the key is absent. LEEFParser never stores blank values, so attributes that were
     * present but blank also give null.
     */
    public String getField(String key) {
        return fields.get(key);
    }

    public void putField(String key, String value) {
        fields.put(key, value);
    }

    public String getLEEFVersion() {
        return LEEFVersion;
    }

    public void setLEEFVersion(String lEEFVersion) {
        LEEFVersion = lEEFVersion;
    }

    public String getDeviceVendor() {
        return deviceVendor;
    }

    public void setDeviceVendor(String deviceVendor) {
        this.deviceVendor = deviceVendor;
    }

    public String getDeviceProduct() {
        return deviceProduct;
    }

    public void setDeviceProduct(String deviceProduct) {
        this.deviceProduct = deviceProduct;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    /**
     * These getters parse and convert nothing, so ports, severity and times come back as raw text;
     * for example, getSrcIp is just the "src" attribute.
     */
    public String getIdentityNetbiosName() {
        return getField(LEEFStandardFields.identNetBios.name());
    }

    public String getIdentityDst() {
        return getField(LEEFStandardFields.identDst.name());
    }

    public String getIdentityGroupName() {
        return getField(LEEFStandardFields.identGrpName.name());
    }

    public String getIdentityHostname() {
        return getField(LEEFStandardFields.identHostName.name());
    }

    public String getSrcIp() {
        return getField(LEEFStandardFields.src.name());
    }

    public String getDstIp() {
        return getField(LEEFStandardFields.dst.name());
    }

    public String getSrcPreNATIPAddress() {
        return getField(LEEFStandardFields.srcPreNAT.name());
    }

    public String getDstPreNATIPAddress() {
        return getField(LEEFStandardFields.dstPreNAT.name());
    }

    public String getSrcPostNATIPAddress() {
        return getField(LEEFStandardFields.srcPostNAT.name());
    }

    public String getDstPostNATIPAddress() {
        return getField(LEEFStandardFields.dstPostNAT.name());
    }

    public String getSrcPort() {
        return getField(LEEFStandardFields.srcPort.name());
    }

    public String getDstPort() {
        return getField(LEEFStandardFields.dstPort.name());
    }

    public String getSrcPreNATPort() {
        return getField(LEEFStandardFields.srcPreNATPort.name());
    }

    public String getDstPreNATPort() {
        return getField(LEEFStandardFields.dstPreNATPort.name());
    }

    public String getSrcPostNATPort() {
        return getField(LEEFStandardFields.srcPostNATPort.name());
    }

    public String getDstPostNATPort() {
        return getField(LEEFStandardFields.dstPostNATPort.name());
    }

    public String getSrcMac() {
        return getField(LEEFStandardFields.srcMAC.name());
    }

    public String getDstMac() {
        return getField(LEEFStandardFields.dstMAC.name());
    }

    public String getUsername() {
        return getField(LEEFStandardFields.usrName.name());
    }

    /**
     * Reads the same identHostName key as getIdentityHostname.
     */
    public String getHostname() {
        return getField(LEEFStandardFields.identHostName.name());
    }

    /**
     * Same identGrpName key as getIdentityGroupName.
     */
    public String getGroupName() {
        return getField(LEEFStandardFields.identGrpName.name());
    }

    public String getIdentitySrc() {
        return getField(LEEFStandardFields.identSrc.name());
    }

    public String getCat() {
        return getField(LEEFStandardFields.cat.name());
    }

    public String getDeviceTime() {
        return getField(LEEFStandardFields.devTime.name());
    }
    
    public String getDeviceTimeFormat() {
        return getField(LEEFStandardFields.devTimeFormat.name());
    }

    /**
     * Same identNetBios key as getIdentityNetbiosName.
     */
    public String getNetBiosName() {
        return getField(LEEFStandardFields.identNetBios.name());
    }
    
    public String getSeverity() {
        return getField(LEEFStandardFields.sev.name());
    }
    
    public String getProtocol() {
        return getField(LEEFStandardFields.proto.name());
    }
    
    public String getVSrc() {
        return getField(LEEFStandardFields.vSrc.name());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Null headers print as "null" inside the brackets.
        sb.append("LEEF Version[" + LEEFVersion + "]\t");
        sb.append("Vendor[" + deviceVendor + "]\t");
        sb.append("Product[" + deviceProduct + "]\t");
        sb.append("Product Version[" + deviceVersion + "]\t");
        sb.append("Event ID[" + eventID + "]\t");

        // Keys are sorted so the text does not depend on HashMap order: with sev=5 and cat=auth
        // the tail reads "cat[auth]\tsev[5]\t".
        List<String> keys = new ArrayList<String>();
        keys.addAll(fields.keySet());
        Collections.sort(keys);

        for (String key: keys) {
            sb.append(key + "[" + fields.get(key) + "]\t");
        }

        return sb.toString();
    }

}
