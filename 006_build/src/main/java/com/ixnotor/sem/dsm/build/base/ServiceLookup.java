/*
 * Maps network service names to port numbers and back, separately for TCP and UDP, from a
 * services-style list bundled on the classpath. init must run before get, which otherwise throws.
 * init loads every table under a class lock and only then publishes the instance. Lookups default
 * to TCP when no protocol is given.
 */
package com.ixnotor.sem.dsm.build.base;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class ServiceLookup
{
    public enum Protocol
    {
        UDP, TCP;

        /**
         * Case and surrounding whitespace are ignored, so " udp " gives UDP. Any other name throws
         * IllegalArgumentException from valueOf.
         */
        public static Protocol get(String s)
        {
            return Protocol.valueOf(s.toUpperCase().trim());
        }

    }

    private final static String DATA_FILE = "com/ixnotor/sem/dsm/build/base/iana.org.ports";

    /**
     * Volatile so that a thread calling get sees the instance only after load has filled all four
     * maps.
     */
    private static volatile ServiceLookup instance;

    public static ServiceLookup get()
    {
        if (instance == null)
        {
            throw new IllegalArgumentException("ServiceLookup.init() was not called");
        }
        return instance;
    }

    public static void init() throws Exception
    {
        synchronized (ServiceLookup.class)
        {
            // A second init does nothing and keeps the tables loaded the first time.
            if (instance != null)
            {
                return;
            }
            ServiceLookup lookup = new ServiceLookup();
            lookup.load();
            instance = lookup;
        }
    }

    /**
     * Lines starting with # are skipped. Group 1 is the text up to the first whitespace run that
     * is followed by digits, a slash and tcp or udp. For example, "http   80/tcp" gives "http", 80
     * and "tcp".
     */
    private final static Pattern parsePattern = Pattern.compile("^([^#].*?)\\s+(\\d+)/(tcp|udp)");

    /**
     * A port can carry several names, so port lookups return every name for it in file order. The
     * name-to-port maps keep only the last port seen for a name.
     */
    private Map<String, Integer> udpServiceToPort = new HashMap<String, Integer>();
    private MapList<Integer, String> udpPortToService = new MapList<Integer, String>();

    private Map<String, Integer> tcpServiceToPort = new HashMap<String, Integer>();
    private MapList<Integer, String> tcpPortToService = new MapList<Integer, String>();

    private ServiceLookup()
    {

    }

    public List<String> getServiceFromPort(int port)
    {
        return getServiceFromPort(port, Protocol.TCP);
    }

    /**
     * Returns null when the port has no entry for that protocol. The returned list is the stored
     * one, so changing it alters later lookups.
     */
    public List<String> getServiceFromPort(int port, Protocol protocol)
    {
        if (protocol.equals(Protocol.TCP)) return this.getServiceFromPortTCP(port);
        else if (protocol.equals(Protocol.UDP)) return this.getServiceFromPortUDP(port);
        return null;
    }

    private List<String> getServiceFromPortUDP(int port)
    {
        return udpPortToService.get(port);
    }

    private List<String> getServiceFromPortTCP(int port)
    {
        return tcpPortToService.get(port);
    }

    public Integer getPortFromService(String service)
    {
        return getPortFromService(service, Protocol.TCP);
    }

    /**
     * A null protocol string falls back to TCP.
     */
    public Integer getPortFromService(String service, String protocolString)
    {
        Protocol protocol = Protocol.TCP;
        if (protocolString != null)
        {
            protocol = Protocol.get(protocolString);
        }
        return getPortFromService(service, protocol);
    }

    public Integer getPortFromService(String service, Protocol protocol)
    {
        if (protocol.equals(Protocol.TCP)) return this.getPortFromServiceTCP(service);
        else if (protocol.equals(Protocol.UDP)) return this.getPortFromServiceUDP(service);
        return null;
    }

    private Integer getPortFromServiceUDP(String service)
    {
        return this.udpServiceToPort.get(service);
    }

    private Integer getPortFromServiceTCP(String service)
    {
        return this.tcpServiceToPort.get(service);
    }

    private void load() throws Exception
    {
        InputStream is = null;
        try
        {
            is = this.getClass().getClassLoader().getResourceAsStream(DATA_FILE);
            if (is == null)
            {
                throw new IllegalArgumentException("could not open stream to: " + DATA_FILE);
            }

            Matcher m = null;
            List<String> lines = IOUtils.readLines(is);
            for (String line : lines)
            {
                m = parsePattern.matcher(line);

                if (m.find() == false) continue; // ignore this line

                String service = m.group(1); // service doesn't have to have a character!
                // A line made of two spaces followed by "80/tcp" matches with a blank name, which
                // is dropped here.
                if (service.trim().equals("")) continue;

                Integer port = Integer.parseInt(m.group(2));
                String protocol = m.group(3);

                if ("udp".equals(protocol))
                {
                    this.udpServiceToPort.put(service, port);
                    this.udpPortToService.put(port, service);
                }
                else if ("tcp".equals(protocol))
                {
                    this.tcpServiceToPort.put(service, port);
                    this.tcpPortToService.put(port, service);
                }
            }

        }
        catch (Exception e)
        {
            // Any failure surfaces as this wrapped exception, with the cause kept. This includes a
            // missing resource and a port too large for int.
            throw new Exception("unable to load port/service data", e);
        }
        finally
        {
            IOUtils.closeQuietly(is);
        }
    }

    private class MapList<K, V>
    {
        private Map<K, List<V>> map = new HashMap<K, List<V>>();

        public void put(K key, V value)
        {
            List<V> list = this.map.get(key);
            if (list == null)
            {
                this.map.put(key, list = new ArrayList<V>());
            }
            list.add(value);
        }

        public List<V> get(K key)
        {
            return this.map.get(key);
        }
    }
}
