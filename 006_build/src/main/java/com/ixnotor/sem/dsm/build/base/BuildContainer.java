/*
 * Mutable per-event state created by populateNevBuilder and passed through the builders. The
 * output builder, the delimited payload and the request origin are fixed at construction, while
 * flags, mapping key, start index, widget and qid map override are filled in during the build.
 */
package com.ixnotor.sem.dsm.build.base;

import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.INevBuilder;

public class BuildContainer {

    private INevBuilder nevBuilder;
    private AdaptiveString payload;
    private EventWhereFrom whereFrom;
    /**
     * Not set by the constructor, so it stays null until setFlags is called.
     */
    private Flags flags;
    /**
     * Starts empty; callDoBuildOnMappedBuilders passes it to each mapped builder's checkDoBuild.
     */
    private String mappingKey = "";
    private int startIndex = 0;
    private Object widget;
    /**
     * -1 means no override; populateNevBuilder copies any other value to the builder after a
     * successful build.
     */
    private int qidmapDeviceTypeIdOverride = -1;


    /**
     * fields that should be initialized
     * @param builder
     * @param payload
     * @param whereFrom
     */
    public BuildContainer(INevBuilder builder, AdaptiveString payload, EventWhereFrom whereFrom){
        this.nevBuilder = builder;
        this.payload = payload;
        this.whereFrom = whereFrom;
    }

    public int getQidmapDeviceTypeIdOverride() {
        return qidmapDeviceTypeIdOverride;
    }

    public void setQidmapDeviceTypeIdOverride(int qidmapDeviceTypeIdOverride) {
        this.qidmapDeviceTypeIdOverride = qidmapDeviceTypeIdOverride;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public Flags getFlags() {
        return flags;
    }

    public Object getWidget() {
        return widget;
    }

    public void setWidget(Object widget) {
        this.widget = widget;
    }

    public void setFlags(Flags flags) {
        this.flags = flags;
    }

    public EventWhereFrom getWhereFrom(){
        return whereFrom;
    }

    public INevBuilder getNevBuilder(){
        return nevBuilder;
    }

    /**
     * populateNevBuilder reads the builder back from the container after build, so a replacement
     * set here is the one that receives the override.
     */
    public void setBuilder(INevBuilder builder){
        this.nevBuilder = builder;
    }

    public AdaptiveString getPayload(){
        return payload;
    }

    public void setPayload(AdaptiveString payload){
        this.payload = payload;
    }

    public String getMappingKey() {
        return mappingKey;
    }

    public void setMappingKey(String mappingKey) {
        this.mappingKey = mappingKey;
    }
}
