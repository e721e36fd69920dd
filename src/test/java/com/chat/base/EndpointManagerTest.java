/*
 * Checks that the EndpointManager singleton works as a call bus. A plain method registered under a
 * name answers invoke with its handler's return value. Sorted methods that share a category are
 * all called by invokes, and the test then clicks the returned list in order.
 */
package com.chat.base;

import static org.junit.Assert.assertEquals;

import com.chat.base.endpoint.entity.CallbackRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import endpoint.EndpointManager;

@RunWith(RobolectricTestRunner.class)
public class EndpointManagerTest {

    @Test
    public void registeredEndpointsAnswerThroughTheBus() {
        EndpointManager bus = EndpointManager.getInstance();
        bus.registerMethod("test_echo", param -> "echo:" + param);
        // The handler turns 1 into "echo:1", so the assertion shows that invoke passes the
        // argument through unchanged.
        assertEquals("echo:1", bus.invoke("test_echo", 1));

        // a category answers highest sort first, skipping handlers that answer null
        List<String> clicks = new ArrayList<>();
        bus.registerSortedMethod("low", "test_menus", 1, p -> new CallbackRequest(() -> clicks.add("low")));
        bus.registerSortedMethod("high", "test_menus", 9, p -> new CallbackRequest(() -> clicks.add("high")));
        bus.registerSortedMethod("none", "test_menus", 5, p -> null);
        List<CallbackRequest> menus = bus.invokes("test_menus", null);
        for (CallbackRequest menu : menus) {
            menu.menuClickListener.onClick();
        }
        assertEquals(List.of("high", "low"), clicks);
    }
}
