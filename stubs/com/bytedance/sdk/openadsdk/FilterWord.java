/* Stand-in for the TT ad SDK (an ad service, not its code): a reason a user may give for disliking an ad. */
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
