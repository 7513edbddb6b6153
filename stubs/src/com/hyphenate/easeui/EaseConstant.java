// Stands in for the EaseUI kit's EaseConstant: the extras shared with the chat screens.
package com.hyphenate.easeui;

public class EaseConstant {
    public static final String EXTRA_USER_ID = "userId";
}
