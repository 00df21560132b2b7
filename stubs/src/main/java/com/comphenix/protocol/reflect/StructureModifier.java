// Stand-in for ProtocolLib's StructureModifier at run time: the first fields of a packet.
package com.comphenix.protocol.reflect;

import java.util.Objects;

public class StructureModifier<T> {

    private final Object[] fields;
    private final int count;

    public StructureModifier(Object[] fields, int count) {
        this.fields = fields;
        this.count = count;
    }

    public T read(int index) {
        return (T) fields[Objects.checkIndex(index, count)];
    }

    public StructureModifier<T> write(int index, T value) {
        fields[Objects.checkIndex(index, count)] = value;
        return this;
    }
}
