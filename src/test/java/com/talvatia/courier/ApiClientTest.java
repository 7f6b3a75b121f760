/*
 * Robolectric tests for ApiClient. They check that a request whose body cannot be built is
 * reported through onRequestFailure, and that parseXml turns a reply into nodes, lists and texts.
 * failuresInto builds a callback that records only failures, each as the uri followed by the
 * result code, into the list it is given.
 */
package com.talvatia.courier;

import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.network.ApiClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    static <T> ApiClient.ResultCallback<T> failuresInto(List<String> failures) {
        return new ApiClient.ResultCallback<T>() {
            @Override
            public void onRequestSuccess(HttpUri uri, T data) {
            }

            @Override
            public void onRequestFailure(HttpUri uri, String rcd, String rDesc, T data) {
                failures.add(uri + " " + rcd);
            }

            @Override
            public void onRequestStart(HttpUri uri, boolean showProgress) {
            }
        };
    }

    /** A request whose body can't be built (a value or a file's path missing) comes back as a failure on both stacks. */
    @Test
    public void aRequestThatCannotBeBuiltIsReportedAsAFailure() throws Exception {
        // Starting the backend first sets the server address properties before any request is
        // made.
        AppRun.backend();
        List<String> failures = new ArrayList<>();
        Map<String, String> params = ApiClient.newParams();
        // A null value for goodsId on the JSON path and a null file on the request builder should
        // each give one failure, so two in all.
        params.put("goodsId", null);
        ApiClient.postJson(HttpUri.MSG_PAY_MSG_PACKAGE, params, failuresInto(failures));
        ApiClient.newRequest(HttpUri.FACE_REG_VERIFY).setShowProgress(false).addFile("idCardPImg", null)
                .setCallback(failuresInto(failures)).send();
        // waitFor idles the main looper and polls, because the failures may be posted there from
        // other threads.
        assertTrue(AppRun.waitFor(() -> failures.size() == 2));
    }

    @Test
    public void repliesParseIntoTextsNodesAndLists() throws Exception {
        XmlNodeData reply = ApiClient.parseXml("<INF><rcd>0000</rcd><one><hostId>H1</hostId></one>"
                + "<boxList><hostId>H1</hostId></boxList><boxList><hostId>H2</hostId></boxList><empty></empty></INF>");
        assertEquals("0000", reply.getText("rcd"));
        // a single element stays a node, repeated siblings become a list
        assertEquals("H1", ((XmlNodeData) reply.get("one")).getText("hostId"));
        // The two boxList siblings come back as an XmlNodeArray of size 2, indexed from 0.
        XmlNodeArray boxes = (XmlNodeArray) reply.get("boxList");
        assertEquals(2, boxes.size());
        assertEquals("H2", boxes.getNode(1).getText("hostId"));
        // an empty element is a node, and a missing or non-text value reads as ""
        assertTrue(reply.get("empty") instanceof XmlNodeData);
        assertEquals("", reply.getText("empty"));
        assertEquals("", reply.getText("missing"));
        // getInteger reads a missing value as 0.
        assertEquals(0, reply.getInteger("missing"));
    }
}
