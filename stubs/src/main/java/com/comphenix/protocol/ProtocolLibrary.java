// Stand-in for ProtocolLib at run time: packets go to the stand-in client.
package com.comphenix.protocol;

import standin.StandInServer;

public class ProtocolLibrary {

    public static ProtocolManager getProtocolManager() {
        return (receiver, packet) -> ((StandInServer.Client) receiver).receive(packet);
    }
}
