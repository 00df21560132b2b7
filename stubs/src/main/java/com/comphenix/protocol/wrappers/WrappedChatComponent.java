// Stand-in for ProtocolLib's WrappedChatComponent at run time: plain text.
package com.comphenix.protocol.wrappers;

public record WrappedChatComponent(String text) {

    public static WrappedChatComponent fromText(String text) {
        return new WrappedChatComponent(text);
    }
}
