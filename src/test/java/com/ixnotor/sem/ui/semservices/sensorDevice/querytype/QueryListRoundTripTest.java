/*
 * Unmarshals a QueryList document with two queries, marshals it back to text and unmarshals that
 * text again. Each query's id, path and Select/Suppress children are then flattened into one
 * string. The check is that ids, paths, child order and XPath text survive the round trip.
 */
package com.ixnotor.sem.ui.semservices.sensorDevice.querytype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class QueryListRoundTripTest {

    @Test
    void queryListKeepsItsQueries() throws Exception {
        ObjectFactory f = new ObjectFactory();
        // The second Query has no Path attribute, so its getPath() is null and appears as "7 null"
        // in the expected string.
        Object read = f.createUnmarshaller().unmarshal(new ByteArrayInputStream((
            "<QueryList>\n <Query Id=\"0\" Path=\"Security\">\n  <Select Path=\"Security\">*</Select>\n"
                + "  <Suppress Path=\"Security\">*[System[(EventID=4624)]]</Suppress>\n </Query>\n"
                + " <Query Id=\"7\"><Select Path=\"System\">*[System[Level=2]]</Select></Query>\n</QueryList>").getBytes(StandardCharsets.UTF_8)));
        StringWriter out = new StringWriter();
        f.createMarshaller().marshal(read, out);
        // The marshalled text has no whitespace between Query and Select, so this check needs the
        // tags adjacent rather than indented as in the input.
        assertTrue(out.toString().contains("<Query Id=\"0\" Path=\"Security\"><Select Path=\"Security\">*</Select>"), out.toString());
        QueryList list = (QueryList) f.createUnmarshaller().unmarshal(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)));
        StringBuilder seen = new StringBuilder();
        for (Object o : list.getQuery()) {
            QueryListType.Query q = (QueryListType.Query) o;
            seen.append(q.getId()).append(' ').append(q.getPath());
            // Select and Suppress children share one list in document order, so every element that
            // is not a Select is cast to Suppress.
            for (Object c : q.getSelectOrSuppress()) {
                if (c instanceof QueryType.Select) {
                    QueryType.Select s = (QueryType.Select) c;
                    // Copying the content into an ArrayList prints it in brackets, so a Select
                    // whose text is "*" gives "select Security[*]".
                    seen.append(" select ").append(s.getPath()).append(new ArrayList<>(s.getContent()));
                } else {
                    QueryType.Suppress s = (QueryType.Suppress) c;
                    seen.append(" suppress ").append(s.getPath()).append(new ArrayList<>(s.getContent()));
                }
            }
            // A semicolon closes each query.
            seen.append(';');
        }
        assertEquals("0 Security select Security[*] suppress Security[*[System[(EventID=4624)]]];7 null select System[*[System[Level=2]]];",
            seen.toString());
    }
}
