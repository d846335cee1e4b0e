package com.ixnotor.sem.ui.semservices.sensorDevice;

import com.ixnotor.sem.ui.semservices.SensorDeviceForm;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the web UI's log-source protocol plug-in contract (the UI host is not available).
 * The log-source form lists the params, fills the defaults and validates what the user typed.
 */
public interface IProtocolConfigDelegate {

    String getJavaScript();

    String getOnload();

    List<Param> getParams();

    void populateCollections(HttpServletRequest request);

    void validate(SensorDeviceForm sensorDevice) throws Exception;

    void setDefaults(SensorDeviceForm sensorDevice) throws Exception;
}
