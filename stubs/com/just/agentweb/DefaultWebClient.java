package com.just.agentweb;

/**
 * Stand-in for AgentWeb: how links of other apps' schemes are opened.
 */
public class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT }
}
