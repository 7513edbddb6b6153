// Stands in for the Hyphenate chat SDK's EMGroupManager: this in-memory chat has no groups.
package com.hyphenate.chat;

public class EMGroupManager {

    /**
     * Does nothing here, unlike the real SDK, which loads stored groups into memory.
     */
    public void loadAllGroups() {
    }
}
