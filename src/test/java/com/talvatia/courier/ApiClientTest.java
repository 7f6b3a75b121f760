package com.talvatia.courier;

import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import org.junit.Test;

import app.network.ApiClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ApiClientTest {

    @Test
    public void repliesParseIntoTextsNodesAndLists() throws Exception {
        XmlNodeData reply = ApiClient.parseXml("<INF><rcd>0000</rcd><one><hostId>H1</hostId></one>"
                + "<boxList><hostId>H1</hostId></boxList><boxList><hostId>H2</hostId></boxList><empty></empty></INF>");
        assertEquals("0000", reply.getText("rcd"));
        // a single element stays a node, repeated siblings become a list
        assertEquals("H1", ((XmlNodeData) reply.get("one")).getText("hostId"));
        XmlNodeArray boxes = (XmlNodeArray) reply.get("boxList");
        assertEquals(2, boxes.size());
        assertEquals("H2", boxes.getNode(1).getText("hostId"));
        // an empty element is a node, and a missing or non-text value reads as ""
        assertTrue(reply.get("empty") instanceof XmlNodeData);
        assertEquals("", reply.getText("empty"));
        assertEquals("", reply.getText("missing"));
        assertEquals(0, reply.getInteger("missing"));
    }
}
