// Stand-in for Paper's PlayerProfile.
package com.destroystokyo.paper.profile;

public interface PlayerProfile {

    String getName();
}
